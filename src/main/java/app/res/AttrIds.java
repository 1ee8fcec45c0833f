package app.res;

/**
 * Resource ids (attr) the code reads from AttrIds by name: the theme's brand colours, AppCompat's attributes that the
 * app's themes set. Non-final like the app's other id holders.
 */
public abstract class AttrIds {
    public static int colorPrimary = androidx.appcompat.R.attr.colorPrimary;
    public static int colorPrimaryDark = androidx.appcompat.R.attr.colorPrimaryDark;
    /** The theme accent, read as the second brand colour. */
    public static int colorAccent = androidx.appcompat.R.attr.colorAccent;
}

package app.res;

/**
 * Resource ids (attr) the code reads from AttrIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class AttrIds {
    public static int colorPrimary = com.norletor.mahak.R.attr.color_primary;
    public static int colorPrimaryDark = com.norletor.mahak.R.attr.color_primary_dark;
    /** The theme accent, read as the second brand colour. */
    public static int colorPrimary2 = androidx.appcompat.R.attr.colorAccent;
}

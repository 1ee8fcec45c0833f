package app.ui.attr;

/**
 * Resource ids (attr) the code reads from AttrIds by name; each field is the theme attribute of that name (AppCompat's, where
 * it declares one).
 * Non-final like the app's other id holders.
 */
public abstract class AttrIds {
    public static int selectableItemBackground = androidx.appcompat.R.attr.selectableItemBackground;
}

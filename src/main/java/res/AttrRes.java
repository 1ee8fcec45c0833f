package res;

/**
 * Resource ids (attr) the code reads from AttrRes by name; each field is the theme attribute of that name (AppCompat's, where
 * it declares one).
 * Non-final like the app's other id holders.
 */
public abstract class AttrRes {
    public static int defaultFontFamily = com.norletor.mahak.R.attr.default_font_family;
    public static int titleTextColor = androidx.appcompat.R.attr.titleTextColor;
}

package ir.afraapps.view.bottombar;

/**
 * Stand-in for the bottom-bar library's FontIds: the app reads its fonts through it; here each field is the
 * app font of that name.
 * Non-final like the app's other id holders.
 */
public abstract class FontIds {
    public static int primary = com.norletor.mahak.R.font.primary;
    public static int secondary = com.norletor.mahak.R.font.secondary;
}

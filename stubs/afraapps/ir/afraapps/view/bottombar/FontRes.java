package ir.afraapps.view.bottombar;

/**
 * Stand-in for the bottom-bar library's FontRes: the app reads its fonts through it; here each field is the
 * app font of that name.
 * Non-final like the app's other id holders.
 */
public abstract class FontRes {
    public static int tagFont = com.norletor.mahak.R.font.tag_font;
}

package uikit;

/**
 * Resource ids (style) the code reads from StyleIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StyleIds {
    public static int splashTheme = com.norletor.mahak.R.style.splash_theme;
}

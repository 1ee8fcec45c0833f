package appres;

/**
 * Resource ids (style) the code reads from StyleRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StyleRes {
    public static int appTheme = com.norletor.mahak.R.style.app_theme;
}

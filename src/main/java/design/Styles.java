package design;

/**
 * Resource ids (style) the code reads from Styles by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Styles {
    public static int TOOLBAR_ICON_BUTTON = com.norletor.mahak.R.style.toolbar_icon_button;
    public static int TOOLBAR_TEXT_APPEARANCE = com.norletor.mahak.R.style.toolbar_text_appearance;
    public static int appTheme = com.norletor.mahak.R.style.app_theme;
    public static int buttonText = com.norletor.mahak.R.style.button_text;
    public static int defaultTheme = com.norletor.mahak.R.style.default_theme;
}

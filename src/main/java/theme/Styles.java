package theme;

/**
 * Resource ids (style) the code reads from Styles by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Styles {
    public static int appTheme = com.norletor.mahak.R.style.app_theme;
    public static int buttonText = com.norletor.mahak.R.style.button_text;
    public static int commentsTitle = com.norletor.mahak.R.style.comments_title;
    public static int dialogTheme = com.norletor.mahak.R.style.dialog_theme;
    public static int pageTheme = com.norletor.mahak.R.style.page_theme;
    public static int profileSetText = com.norletor.mahak.R.style.profile_set_text;
    public static int profileTheme = com.norletor.mahak.R.style.profile_theme;
    public static int settingsTheme = com.norletor.mahak.R.style.settings_theme;
    public static int tipsTheme = com.norletor.mahak.R.style.tips_theme;
    public static int titleText = com.norletor.mahak.R.style.title_text;
    public static int toolbarButton = com.norletor.mahak.R.style.toolbar_button;
    public static int toolbarIconButton = com.norletor.mahak.R.style.toolbar_icon_button;
    public static int toolbarText = com.norletor.mahak.R.style.toolbar_text;
    public static int toolbarTitle = com.norletor.mahak.R.style.toolbar_title;
}

package resources;

/**
 * Resource ids (style) the code reads from Styles by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Styles {
    public static int authTheme = com.norletor.mahak.R.style.auth_theme;
    public static int backButton = com.norletor.mahak.R.style.back_button;
    public static int borderlessButton = com.norletor.mahak.R.style.borderless_button;
    public static int gameMapTheme = com.norletor.mahak.R.style.game_map_theme;
    public static int messageTextAppearance = com.norletor.mahak.R.style.message_text_appearance;
    public static int toolbarActionButton = com.norletor.mahak.R.style.toolbar_action_button;
    public static int toolbarBackButton = com.norletor.mahak.R.style.toolbar_back_button;
    public static int toolbarIconButton = com.norletor.mahak.R.style.toolbar_icon_button;
    public static int toolbarText = com.norletor.mahak.R.style.toolbar_text;
    public static int toolbarTitle = com.norletor.mahak.R.style.toolbar_title;
}

/*
 * Gives each style resource the code applies a camel-case Java name; every field holds the R.style
 * id whose snake_case name matches, for use wherever Android takes a style or theme id.
 */
package res;

/**
 * Resource ids (style) the code reads from StyleRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StyleRes {
    public static int actionButton = com.norletor.mahak.R.style.action_button;
    /**
     * appTheme is a theme id, like dateDialogTheme and spinnerTheme, all kept in the same style
     * table.
     */
    public static int appTheme = com.norletor.mahak.R.style.app_theme;
    public static int buttonTextAppearance = com.norletor.mahak.R.style.button_text_appearance;
    public static int dateDialogTheme = com.norletor.mahak.R.style.date_dialog_theme;
    public static int dialogText = com.norletor.mahak.R.style.dialog_text;
    public static int drawerTabLayout = com.norletor.mahak.R.style.drawer_tab_layout;
    public static int drawerTabText = com.norletor.mahak.R.style.drawer_tab_text;
    public static int epubSettingsDialog = com.norletor.mahak.R.style.epub_settings_dialog;
    /**
     * Same id as res.Styles.imageButton; both read R.style.image_button, so either holder gives
     * the same style.
     */
    public static int imageButton = com.norletor.mahak.R.style.image_button;
    public static int itemText = com.norletor.mahak.R.style.item_text;
    public static int ratingBar = com.norletor.mahak.R.style.rating_bar;
    public static int sectionTitle = com.norletor.mahak.R.style.section_title;
    public static int spinnerTheme = com.norletor.mahak.R.style.spinner_theme;
    public static int subtitleTextAppearance = com.norletor.mahak.R.style.subtitle_text_appearance;
    /**
     * titleText reads title_text and titleTextAppearance reads title_text_appearance; they are
     * distinct resources.
     */
    public static int titleText = com.norletor.mahak.R.style.title_text;
    public static int titleTextAppearance = com.norletor.mahak.R.style.title_text_appearance;
    public static int toolbarButton = com.norletor.mahak.R.style.toolbar_button;
}

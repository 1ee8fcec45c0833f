/*
 * Maps style names to the app's style resource ids for code that reads them by field. Some names
 * are aliases of one resource: ToolbarTitle and toolbar_title both hold style.toolbar_title, and
 * toolbarIcon and toolbar_icon both hold style.toolbar_icon. Reassigning one of these fields at
 * runtime leaves its alias unchanged.
 */
package app.ui;

/**
 * Resource ids (style) the code reads from StyleRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StyleRes {
    public static int PaintingTheme = com.norletor.mahak.R.style.painting_theme;
    public static int TabText = com.norletor.mahak.R.style.tab_text;
    public static int ToolbarTitle = com.norletor.mahak.R.style.toolbar_title;
    public static int authorTitle = com.norletor.mahak.R.style.author_title;
    public static int inputFont = com.norletor.mahak.R.style.input_font;
    public static int itemTitle = com.norletor.mahak.R.style.item_title;
    public static int sheetTheme = com.norletor.mahak.R.style.sheet_theme;
    public static int subscribeTheme = com.norletor.mahak.R.style.subscribe_theme;
    /**
     * subscribe_button and toolbar_button keep the resource's snake_case name, unlike most fields
     * here.
     */
    public static int subscribe_button = com.norletor.mahak.R.style.subscribe_button;
    public static int textBadge = com.norletor.mahak.R.style.text_badge;
    public static int textBody = com.norletor.mahak.R.style.text_body;
    public static int textTitle = com.norletor.mahak.R.style.text_title;
    public static int title = com.norletor.mahak.R.style.title;
    public static int titleText = com.norletor.mahak.R.style.title_text;
    public static int toolbarIcon = com.norletor.mahak.R.style.toolbar_icon;
    public static int toolbar_button = com.norletor.mahak.R.style.toolbar_button;
    public static int toolbar_icon = com.norletor.mahak.R.style.toolbar_icon;
    public static int toolbar_subtitle = com.norletor.mahak.R.style.toolbar_subtitle;
    public static int toolbar_title = com.norletor.mahak.R.style.toolbar_title;
}

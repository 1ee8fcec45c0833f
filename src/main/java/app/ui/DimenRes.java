/*
 * Holds dimension resource ids as public static, non-final ints. Three fields carry literal ids,
 * and ten alias the app's generated R.dimen entries.
 */
package app.ui;

/**
 * Abstract and holding only static fields, so it is never meant to be created.
 */
public abstract class DimenRes {
    /**
     * Literal ids are not tied to R. They must match the resource table of the build that ships
     * with them, or lookups resolve to another resource.
     */
    public static int dimenA = 2131165388;
    public static int dimenB = 2131165389;
    public static int dimenC = 2131166061;

    // Members the code reads by name, each the app resource of that name.
    public static int ageGroupWidth = com.norletor.mahak.R.dimen.age_group_width;
    /**
     * Because these fields are not final, any write changes the value for every later reader. They
     * are also not constant expressions, so they cannot serve as switch labels.
     */
    public static int buttonTextSize = com.norletor.mahak.R.dimen.button_text_size;
    public static int contentWidth = com.norletor.mahak.R.dimen.content_width;
    public static int drawerWidth = com.norletor.mahak.R.dimen.drawer_width;
    public static int fieldWidth = com.norletor.mahak.R.dimen.field_width;
    public static int formWidth = com.norletor.mahak.R.dimen.form_width;
    public static int tab_text_size = com.norletor.mahak.R.dimen.tab_text_size;
    public static int textLarge = com.norletor.mahak.R.dimen.text_large;
    public static int textNormal = com.norletor.mahak.R.dimen.text_normal;
    public static int textSizeTitle = com.norletor.mahak.R.dimen.text_size_title;
}

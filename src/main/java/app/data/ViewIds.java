/*
 * Holds view ids as static ints for callers to read by field name: the numbered fields carry fixed
 * literal values, and the named fields are copied from the app's generated R.id class when this
 * class is first initialized.
 */
package app.data;

/**
 * View resource ids used as-is. The fields are not final.
 */
public abstract class ViewIds {
    /**
     * These are literals and do not read R.id, so they keep these values whatever ids the build
     * assigns to views.
     */
    public static int viewId1 = 2131362134;
    public static int viewId2 = 2131362135;
    public static int viewId3 = 2131362218;
    public static int viewId4 = 2131362349;
    public static int viewId5 = 2131362532;
    public static int viewId6 = 2131362560;
    public static int viewId7 = 2131362568;

    // Members the code reads by name, each the app resource of that name.
    public static int FRAME_CONTENT = com.norletor.mahak.R.id.frame_content;
    public static int codeInput = com.norletor.mahak.R.id.code_input;
    public static int container = com.norletor.mahak.R.id.container;
    public static int contentContainer = com.norletor.mahak.R.id.content_container;
    public static int edtPass = com.norletor.mahak.R.id.edt_pass;
    public static int edtUsername = com.norletor.mahak.R.id.edt_username;
    public static int fragmentContainer = com.norletor.mahak.R.id.fragment_container;
    public static int header = com.norletor.mahak.R.id.header;
    public static int pageContainer = com.norletor.mahak.R.id.page_container;
    public static int searchContainer = com.norletor.mahak.R.id.search_container;
    public static int trackTitle = com.norletor.mahak.R.id.track_title;
}

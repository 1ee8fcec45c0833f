package res.ids;

/**
 * View ids. Values must match the generated resource set.
 */
public abstract class ViewIds {
    public static int viewIdA = 2131296259;
    public static int viewIdB = 2131296260;
    public static int viewIdC = 2131296262;
    public static int viewIdD = 2131296264;
    public static int viewIdE = 2131296265;
    public static int viewIdF = 2131296267;
    public static int viewIdG = 2131296270;

    // Members the code reads by name, each the app resource of that name.
    public static int bodyFont = com.norletor.mahak.R.font.body_font;
    public static int buttonFont = com.norletor.mahak.R.font.button_font;
    public static int nameFont = com.norletor.mahak.R.font.name_font;
    public static int titleFont = com.norletor.mahak.R.font.title_font;
}

package resources;

/**
 * Resource ids (color) the code reads from Colors by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Colors {
    public static int colorD10 = com.norletor.mahak.R.color.color_d10;
    public static int colorIcon = com.norletor.mahak.R.color.color_icon;
    public static int colorNormalH = com.norletor.mahak.R.color.color_normal_h;
    public static int colorPrimary = com.norletor.mahak.R.color.color_primary;
    public static int colorStroke = com.norletor.mahak.R.color.color_stroke;
    public static int colorTxt2 = com.norletor.mahak.R.color.color_txt2;
    public static int messageText = com.norletor.mahak.R.color.message_text;
    public static int pageBackground = com.norletor.mahak.R.color.page_background;
    public static int progressFill = com.norletor.mahak.R.color.progress_fill;
    public static int progressTrack = com.norletor.mahak.R.color.progress_track;
    public static int toolbarActionText = com.norletor.mahak.R.color.toolbar_action_text;
}

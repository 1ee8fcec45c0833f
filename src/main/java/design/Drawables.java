package design;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int BG_SHADOW_VIEW = com.norletor.mahak.R.drawable.bg_shadow_view;
    public static int ICON_HELP = com.norletor.mahak.R.drawable.icon_help;
    public static int ICON_JUMP = com.norletor.mahak.R.drawable.icon_jump;
}

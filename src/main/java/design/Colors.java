package design;

/**
 * Resource ids (color) the code reads from Colors by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Colors {
    public static int BG_EXO_CONTROLLER = com.norletor.mahak.R.color.bg_exo_controller;
    public static int BTN_ROUNDED_BACKGROUND_TINT = com.norletor.mahak.R.color.btn_rounded_background_tint;
}

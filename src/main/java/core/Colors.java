package core;

/**
 * Resource ids (color) the code reads from Colors by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Colors {
    public static int buttonBackground = com.norletor.mahak.R.color.button_background;
    public static int dialogItemText = com.norletor.mahak.R.color.dialog_item_text;
}

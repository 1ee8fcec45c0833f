package core;

/**
 * Resource ids (style) the code reads from Styles by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Styles {
    public static int dialogItem = com.norletor.mahak.R.style.dialog_item;
    public static int dialogTitle = com.norletor.mahak.R.style.dialog_title;
}

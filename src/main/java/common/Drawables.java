package common;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int weblogButtonIcon = com.norletor.mahak.R.drawable.weblog_button_icon;
}

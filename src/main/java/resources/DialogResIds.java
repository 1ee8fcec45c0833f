package resources;

/**
 * Resource ids (style) the code reads from DialogResIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class DialogResIds {
    public static int respondAlert = com.norletor.mahak.R.style.respond_alert;
}

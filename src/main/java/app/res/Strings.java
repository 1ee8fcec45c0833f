package app.res;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int offCodeHint = com.norletor.mahak.R.string.off_code_hint;
    public static int offCodeTitle = com.norletor.mahak.R.string.off_code_title;
    public static int subscribeButton = com.norletor.mahak.R.string.subscribe_button;
    public static int subscribeMessage = com.norletor.mahak.R.string.subscribe_message;
    public static int subscribeOffCodeHint = com.norletor.mahak.R.string.subscribe_off_code_hint;
}

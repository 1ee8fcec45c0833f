package styling;

/**
 * Resource ids (style) the code reads from Styles by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Styles {
    public static int messageText = com.norletor.mahak.R.style.message_text;
    public static int secondaryMessageText = com.norletor.mahak.R.style.secondary_message_text;
    public static int sheetDialog = com.norletor.mahak.R.style.sheet_dialog;
}

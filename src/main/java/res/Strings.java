package res;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int loginAction = com.norletor.mahak.R.string.login_action;
    public static int loginRequiredMessage = com.norletor.mahak.R.string.login_required_message;
    public static int loginRequiredTitle = com.norletor.mahak.R.string.login_required_title;
    public static int negativeAction = com.norletor.mahak.R.string.negative_action;
}

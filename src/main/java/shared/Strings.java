package shared;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int addChildTitle = com.norletor.mahak.R.string.add_child_title;
    public static int loginErrorTitle = com.norletor.mahak.R.string.login_error_title;
    public static int registerErrorTitle = com.norletor.mahak.R.string.register_error_title;
    public static int store = com.norletor.mahak.R.string.store;
}

package appconfig;

/**
 * Resource ids (string) the code reads from StringIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StringIds {
    public static int permissionCancel = com.norletor.mahak.R.string.permission_cancel;
    public static int permissionConfirm = com.norletor.mahak.R.string.permission_confirm;
    public static int permissionMessage = com.norletor.mahak.R.string.permission_message;
    public static int permissionTitle = com.norletor.mahak.R.string.permission_title;
}

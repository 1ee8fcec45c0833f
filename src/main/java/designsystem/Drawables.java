package designsystem;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int uploadFailure = com.norletor.mahak.R.drawable.upload_failure;
    public static int uploadSuccess = com.norletor.mahak.R.drawable.upload_success;
}

package core;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int buttonDownloaded = com.norletor.mahak.R.drawable.button_downloaded;
    public static int buttonIdle = com.norletor.mahak.R.drawable.button_idle;
    public static int buttonLoading = com.norletor.mahak.R.drawable.button_loading;
}

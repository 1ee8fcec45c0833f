package ui;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int back = com.norletor.mahak.R.drawable.back;
    public static int empty = com.norletor.mahak.R.drawable.empty;
    public static int retry = com.norletor.mahak.R.drawable.retry;
}

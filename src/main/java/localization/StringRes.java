package localization;

/**
 * Resource ids (string) the code reads from StringRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StringRes {
    public static int noItems = com.norletor.mahak.R.string.no_items;
    public static int retry = com.norletor.mahak.R.string.retry;
}

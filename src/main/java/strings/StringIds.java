package strings;

/**
 * Resource ids (string) the code reads from StringIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StringIds {
    public static int close = com.norletor.mahak.R.string.close;
    public static int confirm = com.norletor.mahak.R.string.confirm;
}

package common;

/**
 * Resource ids (string) the code reads from StringIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StringIds {
    public static int noConnection = com.norletor.mahak.R.string.no_connection;
    public static int unknownError = com.norletor.mahak.R.string.unknown_error;
}

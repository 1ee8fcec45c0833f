package text;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int rateCountLabel = com.norletor.mahak.R.string.rate_count_label;
}

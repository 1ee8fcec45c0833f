package config;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int publishPrefix = com.norletor.mahak.R.string.publish_prefix;
    public static int publishSuffix = com.norletor.mahak.R.string.publish_suffix;
    public static int rateScoreSuffix = com.norletor.mahak.R.string.rate_score_suffix;
}

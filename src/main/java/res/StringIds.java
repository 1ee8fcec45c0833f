package res;

/**
 * Resource ids (string) the code reads from StringIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StringIds {
    public static int days = com.norletor.mahak.R.string.days;
    public static int lastVisitPrefix = com.norletor.mahak.R.string.last_visit_prefix;
    public static int lastVisitSuffix = com.norletor.mahak.R.string.last_visit_suffix;
    public static int lessThanMinute = com.norletor.mahak.R.string.less_than_minute;
    public static int longAgo = com.norletor.mahak.R.string.long_ago;
    public static int minutes = com.norletor.mahak.R.string.minutes;
    public static int months = com.norletor.mahak.R.string.months;
    public static int recently = com.norletor.mahak.R.string.recently;
}

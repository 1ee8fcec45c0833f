package ui;

/**
 * Resource ids (color) the code reads from Colors by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Colors {
    public static int emptyText = com.norletor.mahak.R.color.empty_text;
    public static int pageBackground = com.norletor.mahak.R.color.page_background;
    public static int retryIcon = com.norletor.mahak.R.color.retry_icon;
    public static int ripple = com.norletor.mahak.R.color.ripple;
    public static int secondaryText = com.norletor.mahak.R.color.secondary_text;
}

package ui;

/**
 * Resource ids (style) the code reads from StyleRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StyleRes {
    public static int iconButton = com.norletor.mahak.R.style.icon_button;
    public static int itemDescription = com.norletor.mahak.R.style.item_description;
    public static int itemTitle = com.norletor.mahak.R.style.item_title;
    public static int message_text = com.norletor.mahak.R.style.message_text;
    public static int message_time = com.norletor.mahak.R.style.message_time;
}

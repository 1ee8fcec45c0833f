package attrs;

/**
 * Resource ids (attr) the code reads from AttrIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class AttrIds {
    public static int buttonBackground = com.norletor.mahak.R.attr.button_background;
    public static int clickableBackground = com.norletor.mahak.R.attr.clickable_background;
    public static int itemBackground = com.norletor.mahak.R.attr.item_background;
    public static int selectableBackground = com.norletor.mahak.R.attr.selectable_background;
    public static int titleColor = com.norletor.mahak.R.attr.title_color;
}

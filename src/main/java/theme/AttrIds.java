package theme;

/**
 * Resource ids (attr) the code reads from AttrIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class AttrIds {
    public static int itemBackground = com.norletor.mahak.R.attr.item_background;
    public static int rippleColor = com.norletor.mahak.R.attr.ripple_color;
}

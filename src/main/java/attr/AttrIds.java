package attr;

/**
 * Resource ids (attr) the code reads from AttrIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class AttrIds {
    public static int clickableBackground = com.norletor.mahak.R.attr.clickable_background;
}

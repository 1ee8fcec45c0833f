package layout;

/**
 * Resource ids (layout) the code reads from LayoutIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class LayoutIds {
    public static int view_player = com.norletor.mahak.R.layout.view_player;
}

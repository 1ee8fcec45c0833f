package theme;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int back = com.norletor.mahak.R.drawable.back;
    public static int cardEdge = com.norletor.mahak.R.drawable.card_edge;
    public static int circleButtonBackground = com.norletor.mahak.R.drawable.circle_button_background;
    public static int icBack = com.norletor.mahak.R.drawable.ic_back;
    public static int openIcon = com.norletor.mahak.R.drawable.open_icon;
    public static int publishIcon = com.norletor.mahak.R.drawable.publish_icon;
    public static int rateIcon = com.norletor.mahak.R.drawable.rate_icon;
    public static int toolbarShadow = com.norletor.mahak.R.drawable.toolbar_shadow;
}

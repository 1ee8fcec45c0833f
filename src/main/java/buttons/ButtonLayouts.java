package buttons;

/**
 * Resource ids (layout) the code reads from ButtonLayouts by name: the image book reader's page
 * buttons. Non-final like the app's other id holders.
 */
public abstract class ButtonLayouts {
    public static int previous = com.norletor.mahak.R.layout.s3_player_button_previous;
    public static int next = com.norletor.mahak.R.layout.s3_player_button_next;
}

package layout;

/**
 * Resource ids (layout) the code reads from PlayerLayouts by name: the image book reader's player
 * views. Non-final like the app's other id holders.
 */
public abstract class PlayerLayouts {
    public static int progress = com.norletor.mahak.R.layout.s3_player_image_book_progress;
    public static int controls = com.norletor.mahak.R.layout.s3_player_image_book_controls;
}

package ids;

/**
 * Resource ids (id) the code reads from ViewIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class ViewIds {
    public static int image_view_control_pause = com.norletor.mahak.R.id.image_view_control_pause;
    public static int image_view_control_play = com.norletor.mahak.R.id.image_view_control_play;
    public static int previewId = com.norletor.mahak.R.id.preview_id;
    public static int roundButton = com.norletor.mahak.R.id.round_button;
    public static int timeBar = com.norletor.mahak.R.id.exo_progress;
}

package playerui;

/**
 * Resource ids (id) the code reads from PlayerIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class PlayerIds {
    public static int ll_layout_title_bar = com.norletor.mahak.R.id.ll_layout_title_bar;
    public static int playPause = com.norletor.mahak.R.id.exo_play_pause;
}

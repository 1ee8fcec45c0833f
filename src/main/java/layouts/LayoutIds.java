package layouts;

/**
 * Resource ids (layout) the code reads from LayoutIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class LayoutIds {
    public static int PlayerView = com.norletor.mahak.R.layout.player_view;
    public static int interactiveVideoLayout = com.norletor.mahak.R.layout.interactive_video_layout;
    public static int playerLayout = com.norletor.mahak.R.layout.player_layout;
    public static int playerView = com.norletor.mahak.R.layout.player_view;
    public static int videoPlayer = com.norletor.mahak.R.layout.video_player;
    public static int view_voice_item_control = com.norletor.mahak.R.layout.view_voice_item_control;
    public static int voiceItemControl = com.norletor.mahak.R.layout.voice_item_control;
}

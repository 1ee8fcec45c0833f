package playerlayout;

/**
 * Resource ids (layout) the code reads from Layouts by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Layouts {
    public static int voicePlayer = com.norletor.mahak.R.layout.voice_player;
}

package app.player;

/**
 * Resource ids (id) the code reads from PlayerIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class PlayerIds {
    public static int fullscreenButton = com.norletor.mahak.R.id.fullscreen_button;
}

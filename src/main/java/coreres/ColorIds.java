package coreres;

/**
 * Resource ids (color) the code reads from ColorIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class ColorIds {
    public static int avatarBackground = com.norletor.mahak.R.color.avatar_background;
}

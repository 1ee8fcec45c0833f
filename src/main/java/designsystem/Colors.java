package designsystem;

/**
 * Resource ids (color) the code reads from Colors by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Colors {
    public static int deleteButton = com.norletor.mahak.R.color.delete_button;
    public static int screenBackground = com.norletor.mahak.R.color.screen_background;
}

package coreres;

/**
 * Resource ids (drawable) the code reads from ImageIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class ImageIds {
    public static int guestAvatar = com.norletor.mahak.R.drawable.guest_avatar;
}

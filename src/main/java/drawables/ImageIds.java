package drawables;

/**
 * Resource ids (drawable) the code reads from ImageIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class ImageIds {
    public static int headerImage = com.norletor.mahak.R.drawable.header_image;
}

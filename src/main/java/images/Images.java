package images;

/**
 * Resource ids (drawable) the code reads from Images by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Images {
    public static int authHeader = com.norletor.mahak.R.drawable.auth_header;
}

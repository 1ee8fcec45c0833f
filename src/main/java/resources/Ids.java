package resources;

/**
 * Resource ids (id) the code reads from Ids by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Ids {
    public static int fragmentContainer = com.norletor.mahak.R.id.fragment_container;
}

package media;

/**
 * Resource ids (id) the code reads from ComponentIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class ComponentIds {
    public static int trackSubtitle = com.norletor.mahak.R.id.track_subtitle;
}

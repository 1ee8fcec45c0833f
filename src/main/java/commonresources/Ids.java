package commonresources;

/**
 * Resource ids (id) the code reads from Ids by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Ids {
    public static int downloaderContent = com.norletor.mahak.R.id.downloader_content;
}

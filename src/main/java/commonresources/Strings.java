package commonresources;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int defaultDownloadMessage = com.norletor.mahak.R.string.default_download_message;
}

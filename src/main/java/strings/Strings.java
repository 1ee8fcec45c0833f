package strings;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int cancel = com.norletor.mahak.R.string.cancel;
    public static int delete = com.norletor.mahak.R.string.delete;
    public static int deleteMessage = com.norletor.mahak.R.string.delete_message;
    public static int deleteTitle = com.norletor.mahak.R.string.delete_title;
    public static int downloadedTitle = com.norletor.mahak.R.string.downloaded_title;
    public static int labelFile = com.norletor.mahak.R.string.label_file;
    public static int labelImage = com.norletor.mahak.R.string.label_image;
    public static int labelVideo = com.norletor.mahak.R.string.label_video;
    public static int labelVoice = com.norletor.mahak.R.string.label_voice;
    public static int save = com.norletor.mahak.R.string.save;
}

package resources;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int cancel = com.norletor.mahak.R.string.cancel;
    public static int childProtectTitle = com.norletor.mahak.R.string.child_protect_title;
    public static int childProtectWrongAnswer = com.norletor.mahak.R.string.child_protect_wrong_answer;
    public static int delete = com.norletor.mahak.R.string.delete;
    public static int deleteRecordingMessage = com.norletor.mahak.R.string.delete_recording_message;
    public static int deleteRecordingTitle = com.norletor.mahak.R.string.delete_recording_title;
    public static int ok = com.norletor.mahak.R.string.ok;
    public static int publishSuccessMessage = com.norletor.mahak.R.string.publish_success_message;
    public static int publishSuccessTitle = com.norletor.mahak.R.string.publish_success_title;
    public static int retry = com.norletor.mahak.R.string.retry;
    public static int uploadFailedTitle = com.norletor.mahak.R.string.upload_failed_title;
    public static int uploadSuccessMessage = com.norletor.mahak.R.string.upload_success_message;
    public static int uploadSuccessTitle = com.norletor.mahak.R.string.upload_success_title;
}

/*
 * Holds string resource ids as public static int fields, each set from the matching R.string id
 * when the class is first initialised. The fields are not final, so any code may reassign one, and
 * every later read then returns the new id.
 */
package app;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    /**
     * These are plain static fields rather than compile-time constants, so Java code cannot use
     * them as switch case labels.
     */
    public static int actionCopy = com.norletor.mahak.R.string.action_copy;
    public static int actionDelete = com.norletor.mahak.R.string.action_delete;
    public static int actionForward = com.norletor.mahak.R.string.action_forward;
    public static int actionPicture = com.norletor.mahak.R.string.action_picture;
    public static int actionSend = com.norletor.mahak.R.string.action_send;
    public static int actionVideo = com.norletor.mahak.R.string.action_video;
    public static int downloadAlertTitle = com.norletor.mahak.R.string.download_alert_title;
    public static int messageDialogTitle = com.norletor.mahak.R.string.message_dialog_title;
    public static int noConnectionMessage = com.norletor.mahak.R.string.no_connection_message;
    public static int ok = com.norletor.mahak.R.string.ok;
    public static int publish = com.norletor.mahak.R.string.publish;
    public static int publishPending = com.norletor.mahak.R.string.publish_pending;
    public static int publishSubtitle = com.norletor.mahak.R.string.publish_subtitle;
    public static int publishTitle = com.norletor.mahak.R.string.publish_title;
    public static int rateCount = com.norletor.mahak.R.string.rate_count;
    public static int review = com.norletor.mahak.R.string.review;
}

package designsystem;

/**
 * Resource ids (style) the code reads from Themes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Themes {
    public static int recording = com.norletor.mahak.R.style.recording;
}

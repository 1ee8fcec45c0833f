package theme;

/**
 * Resource ids (dimen) the code reads from Dimens by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Dimens {
    public static int buttonTextSize = com.norletor.mahak.R.dimen.button_text_size;
}

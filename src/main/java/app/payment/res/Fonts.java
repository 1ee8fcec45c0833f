package app.payment.res;

/**
 * Resource ids (font) the code reads from Fonts by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Fonts {
    public static int buttonLabel = com.norletor.mahak.R.font.button_label;
}

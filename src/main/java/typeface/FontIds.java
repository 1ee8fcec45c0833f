package typeface;

/**
 * Resource ids (font) the code reads from FontIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class FontIds {
    public static int digitFont = com.norletor.mahak.R.font.digit_font;
}

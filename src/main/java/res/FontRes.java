package res;

/**
 * Resource ids (font) the code reads from FontRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class FontRes {
    public static int ltrFont = com.norletor.mahak.R.font.ltr_font;
    public static int rtlFont = com.norletor.mahak.R.font.rtl_font;
}

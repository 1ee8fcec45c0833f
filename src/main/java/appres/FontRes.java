package appres;

/**
 * Resource ids (font) the code reads from FontRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class FontRes {
    public static int drawerText = com.norletor.mahak.R.font.drawer_text;
}

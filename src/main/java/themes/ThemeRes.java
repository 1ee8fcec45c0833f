package themes;

/**
 * Resource ids (style) the code reads from ThemeRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class ThemeRes {
    public static int sheet = com.norletor.mahak.R.style.sheet;
}

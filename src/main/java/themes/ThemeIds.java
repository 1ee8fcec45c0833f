package themes;

/**
 * Resource ids (style) the code reads from ThemeIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class ThemeIds {
    public static int bottomBar = com.norletor.mahak.R.style.bottom_bar;
}

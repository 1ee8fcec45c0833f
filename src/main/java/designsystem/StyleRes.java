package designsystem;

/**
 * Resource ids (style) the code reads from StyleRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StyleRes {
    public static int iconButton = com.norletor.mahak.R.style.icon_button;
    public static int titleTextAppearance = com.norletor.mahak.R.style.title_text_appearance;
}

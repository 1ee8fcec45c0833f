package res;

/**
 * Resource ids (style) the code reads from Styles by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Styles {
    public static int bottomSheet = com.norletor.mahak.R.style.bottom_sheet;
    public static int dialogTheme = com.norletor.mahak.R.style.dialog_theme;
    public static int imageButton = com.norletor.mahak.R.style.image_button;
    public static int timerText = com.norletor.mahak.R.style.timer_text;
    public static int warningText = com.norletor.mahak.R.style.warning_text;
}

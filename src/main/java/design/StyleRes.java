package design;

/**
 * Resource ids (style) the code reads from StyleRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StyleRes {
    public static int backButton = com.norletor.mahak.R.style.back_button;
    public static int inputText = com.norletor.mahak.R.style.input_text;
    public static int submitButton = com.norletor.mahak.R.style.submit_button;
    public static int titleText = com.norletor.mahak.R.style.title_text;
    public static int warningText = com.norletor.mahak.R.style.warning_text;
}

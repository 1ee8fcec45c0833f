package common;

/**
 * Resource ids (color) the code reads from Colors by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Colors {
    public static int errorText = com.norletor.mahak.R.color.error_text;
    public static int iconTint = com.norletor.mahak.R.color.icon_tint;
    public static int inputStroke = com.norletor.mahak.R.color.input_stroke;
}

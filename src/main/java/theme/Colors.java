/*
 * Holds colour resource ids as static int fields, each copied from the generated R class when
 * Colors is first initialised. Because the fields are not final, callers read them at run time
 * instead of having the values compiled in.
 */
package theme;

/**
 * Resource ids (color) the code reads from Colors by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Colors {
    /**
     * AccentColor in ExamColors is a fixed literal and is not read from this resource, so changing
     * the resource leaves the exam screens' accent as it was.
     */
    public static int accent = com.norletor.mahak.R.color.accent;
    public static int actionButton = com.norletor.mahak.R.color.action_button;
    /**
     * AppTheme's light scheme reads this same resource directly for its background.
     */
    public static int background = com.norletor.mahak.R.color.background;
    public static int bodyText = com.norletor.mahak.R.color.body_text;
    public static int buttonBackground = com.norletor.mahak.R.color.button_background;
    public static int buttonText = com.norletor.mahak.R.color.button_text;
    public static int cardBackground = com.norletor.mahak.R.color.card_background;
    public static int choiceBackground = com.norletor.mahak.R.color.choice_background;
    public static int deleteAction = com.norletor.mahak.R.color.delete_action;
    public static int dialogBackground = com.norletor.mahak.R.color.dialog_background;
    public static int divider = com.norletor.mahak.R.color.divider;
    public static int inputBackground = com.norletor.mahak.R.color.input_background;
    public static int inputStroke = com.norletor.mahak.R.color.input_stroke;
    public static int publishButton = com.norletor.mahak.R.color.publish_button;
    /**
     * ReviewIconColor and ReviewTextColor in ExamColors are fixed literals too, so they do not
     * change with this resource.
     */
    public static int reviewButtonColor = com.norletor.mahak.R.color.review_button_color;
    public static int saveButtonBackground = com.norletor.mahak.R.color.save_button_background;
    public static int sheetBackground = com.norletor.mahak.R.color.sheet_background;
    public static int surface = com.norletor.mahak.R.color.surface;
    public static int textSecondary = com.norletor.mahak.R.color.text_secondary;
    public static int titleColor = com.norletor.mahak.R.color.title_color;
    public static int toolbarBackground = com.norletor.mahak.R.color.toolbar_background;
}

/*
 * Gives each app colour resource a camel-case Java name: every field holds the R.color id whose
 * snake_case name matches, so callers write Colors.accent rather than R.color.accent. The values
 * are resource ids, not ARGB colours, and must still be resolved through a Context or resource
 * reader.
 */
package res;

/**
 * Resource ids (color) the code reads from Colors by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Colors {
    /**
     * Because the fields are not final, javac does not inline them, so readers fetch the current
     * value at run time.
     */
    public static int accent = com.norletor.mahak.R.color.accent;
    public static int bubbleIncoming = com.norletor.mahak.R.color.bubble_incoming;
    public static int buttonBackground = com.norletor.mahak.R.color.button_background;
    public static int buttonText = com.norletor.mahak.R.color.button_text;
    public static int cardStroke = com.norletor.mahak.R.color.card_stroke;
    public static int inputBackground = com.norletor.mahak.R.color.input_background;
    public static int linkText = com.norletor.mahak.R.color.link_text;
    public static int panelBackground = com.norletor.mahak.R.color.panel_background;
    public static int picPlaceholder = com.norletor.mahak.R.color.pic_placeholder;
    public static int playButton = com.norletor.mahak.R.color.play_button;
    public static int primaryText = com.norletor.mahak.R.color.primary_text;
    public static int publishBackground = com.norletor.mahak.R.color.publish_background;
    public static int readerBackground = com.norletor.mahak.R.color.reader_background;
    public static int secondaryText = com.norletor.mahak.R.color.secondary_text;
    public static int tabBackground = com.norletor.mahak.R.color.tab_background;
    public static int tabText = com.norletor.mahak.R.color.tab_text;
    /**
     * Not the same resource as secondaryText: this reads text_secondary and that reads
     * secondary_text, so restyling one leaves the other unchanged.
     */
    public static int textSecondary = com.norletor.mahak.R.color.text_secondary;
    public static int voicePlayTint = com.norletor.mahak.R.color.voice_play_tint;
    public static int workTypeTint = com.norletor.mahak.R.color.work_type_tint;
}

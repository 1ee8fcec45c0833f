package res

/** Colour resource ids of the app's view screens, by role. */
object Colors {
    @JvmField val accent = R.color.accent
    @JvmField val bubbleIncoming = R.color.colorBubbleOverlay
    @JvmField val buttonBackground = R.color.button_background
    @JvmField val buttonText = R.color.button_text
    @JvmField val cardStroke = R.color.card_edge
    @JvmField val inputBackground = R.color.input_background
    @JvmField val linkText = R.color.text_accent
    @JvmField val panelBackground = R.color.picker_panel_background
    @JvmField val picPlaceholder = R.color.image_placeholder
    @JvmField val playButton = R.color.play_button_stroke
    @JvmField val primaryText = R.color.text_primary
    @JvmField val publishBackground = R.color.publish_state_background
    @JvmField val readerBackground = R.color.reader_background
    @JvmField val secondaryText = R.color.secondary_text
    @JvmField val tabBackground = R.color.tab_ripple
    @JvmField val tabText = R.color.tab_text
    @JvmField val textSecondary = R.color.text_secondary
    @JvmField val voicePlayTint = R.color.voice_play_tint
    @JvmField val workTypeTint = R.color.work_type_tint
}

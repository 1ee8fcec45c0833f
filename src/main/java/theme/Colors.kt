package theme

/** Colour resource ids of the app's view screens, by role. */
object Colors {
    @JvmField val accent = R.color.accent
    @JvmField val actionButton = R.color.button_action2_state_color
    @JvmField val background = R.color.background
    @JvmField val bodyText = R.color.body_text
    @JvmField val buttonBackground = R.color.button_background
    @JvmField val buttonText = R.color.button_text
    @JvmField val cardBackground = R.color.card_background
    @JvmField val choiceBackground = R.color.bg_item_state_color
    @JvmField val deleteAction = R.color.delete_button
    @JvmField val divider = R.color.divider
    @JvmField val inputBackground = R.color.input_background
    @JvmField val inputStroke = R.color.input_stroke
    @JvmField val publishButton = R.color.button_action3_state_color
    @JvmField val reviewButtonColor = R.color.button_primary_text
    @JvmField val saveButtonBackground = R.color.button_primary_background
    @JvmField val sheetBackground = R.color.sheet_background
    @JvmField val surface = R.color.surface
    @JvmField val textSecondary = R.color.text_secondary
    @JvmField val toolbarBackground = R.color.toolbar_background
}

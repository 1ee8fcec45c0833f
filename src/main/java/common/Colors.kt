package common

/** Colour resource ids of the app's view screens, by role. */
object Colors {
    @JvmField val errorText = R.color.error_text
    @JvmField val iconTint = R.color.icon_tint
    @JvmField val inputStroke = R.color.input_stroke
}

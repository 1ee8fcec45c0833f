package core

/** Colour resource ids of the app's view screens, by role. */
object Colors {
    @JvmField val buttonBackground = R.color.button_background
    @JvmField val dialogItemText = R.color.text_primary
}

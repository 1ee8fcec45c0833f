package design

/** Colour resource ids of the app's view screens, by role. */
object Colors {
    @JvmField val BG_EXO_CONTROLLER = R.color.bg_black_30
    @JvmField val BTN_ROUNDED_BACKGROUND_TINT = R.color.button_background
}

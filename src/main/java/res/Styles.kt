package res

/** Style and text-appearance resource ids, by role. */
object Styles {
    @JvmField val bottomSheet = R.style.BottomSheetDialogTheme
    @JvmField val dialogTheme = R.style.DialogActivityThemeWithShadow
    @JvmField val imageButton = R.style.ImageButtonStyle
    @JvmField val timerText = R.style.TextCounter
    @JvmField val warningText = R.style.CaptionText
}

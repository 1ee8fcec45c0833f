package design

/** Style and text-appearance resource ids, by role. */
object StyleRes {
    @JvmField val backButton = R.style.BackButton
    @JvmField val inputText = R.style.TextViewAppearance_Regular
    @JvmField val submitButton = R.style.ButtonTheme
    @JvmField val titleText = R.style.TitleText
    @JvmField val warningText = R.style.CaptionText
}

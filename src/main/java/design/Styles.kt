package design

/** Style and text-appearance resource ids, by role. */
object Styles {
    @JvmField val appTheme = R.style.AppTheme
    @JvmField val buttonText = R.style.TextButton
    @JvmField val defaultTheme = R.style.AppTheme_NoActionBar
    @JvmField val TOOLBAR_ICON_BUTTON = R.style.ToolbarIconButton
    @JvmField val TOOLBAR_TEXT_APPEARANCE = R.style.ToolbarText
}

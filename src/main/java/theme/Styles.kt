package theme

/** Style and text-appearance resource ids of the app's view screens, by role. */
object Styles {
    @JvmField val appTheme = R.style.AppTheme
    @JvmField val buttonText = R.style.TextButton
    @JvmField val commentsTitle = R.style.TitleTextAppearance
    @JvmField val dialogTheme = R.style.dialog_theme
    @JvmField val profileSetText = R.style.ProfileItemText
    @JvmField val profileTheme = R.style.AppTheme_NoStatusBg
    @JvmField val settingsTheme = R.style.AppTheme_NoActionBar
    @JvmField val titleText = R.style.TitleText
    @JvmField val toolbarButton = R.style.ToolbarButton
    @JvmField val toolbarIconButton = R.style.ToolbarIconButton
    @JvmField val toolbarText = R.style.ToolbarText
    @JvmField val toolbarTitle = R.style.ToolbarTitle
}

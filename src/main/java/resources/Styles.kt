package resources

import com.norletor.mahak.R

/** Style and text-appearance resource ids, by role. */
object Styles {
    @JvmField val authTheme = R.style.AppTheme_NoActionBar
    @JvmField val backButton = R.style.BackButton
    @JvmField val borderlessButton = R.style.TextButton
    @JvmField val gameMapTheme = R.style.AppTheme_NoStatusBg
    @JvmField val messageTextAppearance = R.style.TextAppearance_Body
    @JvmField val toolbarActionButton = R.style.ToolbarActionButton
    @JvmField val toolbarBackButton = R.style.ToolbarBackButton
    @JvmField val toolbarIconButton = R.style.ToolbarIconButton
    @JvmField val toolbarText = R.style.ToolbarText
    @JvmField val toolbarTitle = R.style.ToolbarTitle
}

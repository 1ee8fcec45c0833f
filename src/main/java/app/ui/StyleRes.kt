package app.ui

/** Style and text-appearance resource ids, by role. */
object StyleRes {
    @JvmField val authorTitle = R.style.author_title
    @JvmField val inputFont = R.style.TextViewAppearance_Regular
    @JvmField val itemTitle = R.style.ItemTitle
    @JvmField val PaintingTheme = R.style.GalleryTheme
    @JvmField val sheetTheme = R.style.SheetTheme
    @JvmField val subscribeTheme = R.style.AppTheme_NoActionBar
    @JvmField val subscribe_button = R.style.ButtonTheme
    @JvmField val TabText = R.style.TabText
    @JvmField val textBadge = R.style.MenuItemBadge
    @JvmField val textBody = R.style.TextBody
    @JvmField val textTitle = R.style.TextTitle
    @JvmField val title = R.style.TextAppearance_Title
    @JvmField val titleText = R.style.TitleText
    @JvmField val toolbarIcon = R.style.ToolbarIcon
    @JvmField val toolbar_button = R.style.ToolbarButton
    @JvmField val toolbar_icon = R.style.ToolbarIcon
    @JvmField val toolbar_subtitle = R.style.Subtitle
    @JvmField val ToolbarTitle = R.style.ToolbarTitle
    @JvmField val toolbar_title = R.style.ToolbarTitle
}

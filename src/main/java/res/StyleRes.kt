package res

/** Style and text-appearance resource ids, by role. */
object StyleRes {
    @JvmField val imageButton = R.style.ImageButtonStyle
    @JvmField val actionButton = R.style.ToolbarActionButton
    @JvmField val appTheme = R.style.AppTheme
    @JvmField val buttonTextAppearance = R.style.TextAppearance_Button
    @JvmField val dateDialogTheme = R.style.DateDialog
    @JvmField val dialogText = R.style.TextAppearance_Body
    @JvmField val drawerTabLayout = R.style.EpubTabLayoutStyle
    @JvmField val drawerTabText = R.style.TabText
    @JvmField val epubSettingsDialog = R.style.BottomSheetDialogTheme
    @JvmField val itemText = R.style.SheetItemText
    @JvmField val ratingBar = R.style.RatingBar_Small
    @JvmField val sectionTitle = R.style.TextAppearance_Title
    @JvmField val spinnerTheme = R.style.SpinnerTheme
    @JvmField val subtitleTextAppearance = R.style.TextAppearance_Subtitle
    @JvmField val titleText = R.style.TitleText
    @JvmField val titleTextAppearance = R.style.TitleTextAppearance
    @JvmField val toolbarButton = R.style.ToolbarButton
}

package core

/** Style and text-appearance resource ids, by role. */
object Styles {
    @JvmField val dialogItem = R.style.SheetItemText
    @JvmField val dialogTitle = R.style.TitleTextAppearance
}

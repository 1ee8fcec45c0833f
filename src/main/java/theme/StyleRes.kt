package theme

/** Style and text-appearance resource ids, by role. */
object StyleRes {
    @JvmField val sheetTitle = R.style.TitleTextAppearance
}

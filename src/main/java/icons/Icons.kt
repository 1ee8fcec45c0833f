package icons

/** Icon drawables under the names the UIs read them by (written from their callers). */
object Icons {
    /** The chevron of a section's "show all" button. */
    val showAllIcon: Int get() = R.drawable.ic_cool_chevron_right
}

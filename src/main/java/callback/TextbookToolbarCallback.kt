package callback

/** The textbook toolbar's bookmark button: bookmarked is the state asked for. */
interface TextbookToolbarCallback {
    fun onBookmarked(type: Int, bookmarked: Boolean)
}

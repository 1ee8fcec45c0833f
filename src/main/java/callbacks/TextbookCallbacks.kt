package callbacks

import android.view.View
import callback.TextbookToolbarCallback

/** The textbook screen, as its views ask it; the toolbar's onBookmarked is its onBookmark. */
interface TextbookCallbacks : TextbookToolbarCallback {
    fun onBookmark(type: Int, bookmark: Boolean)
    override fun onBookmarked(type: Int, bookmarked: Boolean) = onBookmark(type, bookmarked)
    fun onRate(rate: Int)
    fun onImageClick(v: View, position: Int)
    fun onAction(action: String, title: String?, desc: String?, pic: String?)
    fun openCommentSheet()
    fun showAllComments()
}

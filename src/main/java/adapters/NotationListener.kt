package adapters

import com.norletor.mahak.model.Notation

/** What a quote card of the cafe asks of it. */
interface NotationListener {
    /** Opens the quote's sheet (the playlist/report picker). */
    fun onQuoteClick(notation: Notation)

    /** Opens the quote's comments. */
    fun onCommentClick(notation: Notation)

    /** Likes or unlikes the quote shown at this position. */
    fun onLikeClick(notation: Notation, position: Int)
}

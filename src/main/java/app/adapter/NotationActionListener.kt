package app.adapter

import com.norletor.mahak.model.Notation

/** What a notation row of the notations screen asks of it. */
interface NotationActionListener {
    /** Opens the notation's sheet (the playlist/report picker). */
    fun onNotationClick(notation: Notation)

    /** Opens the notation's comments. */
    fun onCommentClick(notation: Notation)

    /** Likes or unlikes the notation shown at this position. */
    fun onLikeItem(notation: Notation, position: Int)
}

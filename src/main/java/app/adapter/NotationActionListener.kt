package app.adapter

import com.norletor.mahak.model.Notation

/** What a notation row of the notations screen asks of it. */
interface NotationActionListener {
    /** Opens the notation's sheet (the playlist/report picker). */
/**
 * What a quote (notation) row asks of its screen (written from its callers: the notations list
 * and the content screen's quotes).
 */
interface NotationActionListener {
    /** Opens the notation. */
    fun onNotationClick(notation: Notation)

    /** Opens the notation's comments. */
    fun onCommentClick(notation: Notation)

    /** Likes or unlikes the notation shown at this position. */
    fun onLikeItem(notation: Notation, position: Int)
}
>>>>>>>>> Temporary merge branch 2
=======
package app.adapter

import com.norletor.mahak.model.Notation

/**
 * What a quote (notation) row asks of its screen (written from its callers: the notations list
 * and the content screen's quotes).
 */
interface NotationActionListener {
    /** Opens the notation. */
    fun onNotationClick(notation: Notation)

    /** Opens the notation's comments. */
    fun onCommentClick(notation: Notation)

    /** Likes or unlikes the notation shown at this position. */
    fun onLikeItem(notation: Notation, position: Int)
}

package app.comment.adapter

import app.exoplayer.AudioDataExoPlayer
import com.norletor.mahak.model.Comment

/**
 * What a comment row asks of its screen (comment lists of campaigns, competitions, contents,
 * textbooks, cafe notations and the comments screen).
 */
interface ItemCommentListener {
    /** Opens the reply box for this comment. */
    fun updateComment(comment: Comment)

    /** Opens the replies (or the author) of this comment. */
    fun loadReplies(comment: Comment)

    /** Loads the user's own comment into the editor. */
    fun displayComment(comment: Comment)

    /** Likes or unlikes the comment shown at this position. */
    fun likeComment(comment: Comment, position: Int)

    /** The player the rows' voice comments play on. */
    fun getPlayer(): AudioDataExoPlayer
}

package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** The course comments list and the comments screen read the same model under this name. */
typealias Comment = Comment2

/**
 * A comment on a course chapter (written from its callers: CourseService, CommentViewModel and
 * the local store ProgressRepository). published is in seconds; status 0 means still in review.
 */
@Serializable
data class Comment2(
    @SerialName("id")
    val commentId: Long,
    val content: String = "",
    val published: Long = 0,
    val status: Int = 0,
    val user: User = User(),
    @SerialName("reply_count")
    val replyCount: Int = 0,
    @SerialName("reply_to")
    val replyTo: Comment2? = null,
) {
    /** Relative time shown in the list; set by CommentViewModel on each page. */
    @Transient
    var commentTimeFormatted: String? = null

    val commentedAt: Long
        get() = published

    @Serializable
    data class User(
        val id: Long = 0,
        val name: String? = null,
        val avatar: String? = null,
    )
}

package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A comment on a course (lms/courses/{id}/comments): its text, when it was published (unix
 * seconds), its review status (0 = waiting), its writer, how many replies it has and the comment
 * it answers. The comments list stores it (CourseCommentRepository) and shows the time as relative
 * text (commentTimeFormatted).
 */
@Serializable
data class CourseComment(
    @SerialName("id") val commentId: Long,
    val content: String = "",
    val published: Long = 0,
    val status: Int = 0,
    val user: User,
    @SerialName("reply_count") val replyCount: Int = 0,
    @SerialName("reply_to") val replyTo: CourseComment? = null,
) {
    @Transient
    var commentTimeFormatted: String? = null

    val commentedAt: Long get() = published

    /** The comments screen's names for the text, time and replied comment. */
    val commentText: String get() = content
    val date: String? get() = commentTimeFormatted
    val reply: CourseComment? get() = replyTo

    @Serializable
    data class User(
        val id: Long = 0,
        val name: String = "",
        val avatar: String? = null,
    )
}

/** The comments screen and the course service call a course comment Comment. */
typealias Comment = CourseComment

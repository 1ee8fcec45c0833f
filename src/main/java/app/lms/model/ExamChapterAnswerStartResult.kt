package app.lms.model

import kotlinx.serialization.Serializable

/**
 * Result of starting an exam chapter's answer
 *
 * @param status     exam chapter's status
 * @param startedAt  start time
 * @param expiresAt  expiry time
 */
@Serializable
data class ExamChapterAnswerStartResult(
    val status: String,
    val startedAt : Long? = null,
    val expiresAt : Long = 0L
)

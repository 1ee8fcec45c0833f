package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The final exam of a master course (lms/master-courses/{id}/exams/{examId}): the same shape as
 * a chapter's exam (ExamChapter), with the id of the user's current answer sheet. Starting the
 * exam (ExamMasterCourseAnswerStartResult) refreshes its status, start and expiry.
 */
@Serializable
data class ExamMasterCourse(
    val id: Long,
    val title: String,
    val description: String? = null,
    @SerialName("time_min") val timeMin: Int = 0,
    val status: String,
    @SerialName("right_answer_count") val rightAnswerCount: Int = 0,
    @SerialName("wrong_answer_count") val wrongAnswerCount: Int = 0,
    @SerialName("unanswered_count") val unansweredCount: Int = 0,
    @SerialName("next_time") val nextTime: Long? = null,
    @SerialName("answered_at") val answeredAt: Long? = null,
    @SerialName("started_at") val startedAt: Long? = null,
    @SerialName("expires_at") val expiresAt: Long = 0,
    @SerialName("answered_count") val answeredCount: Int = 0,
    @SerialName("next_opportunity") val nextOpportunity: Long = 0,
    val maxOpportunity: Long = 0,
    @SerialName("exam_answer_id") val examAnswerId: Long = 0,
    val questions: List<@Serializable(with = CourseQuestion.Serializer::class) CourseQuestion> = emptyList(),
) {
    /** The same exam as the chapter exam's screens take it (the master course's start and questions screens are theirs). */
    fun asChapterExam() = ExamChapter(id, title, description, timeMin, status, rightAnswerCount, wrongAnswerCount,
        unansweredCount, nextTime, answeredAt, startedAt, expiresAt, answeredCount, nextOpportunity, maxOpportunity, questions)

    companion object {
        /** A placeholder before the exam has loaded. */
        fun empty() = ExamMasterCourse(id = 0, title = "", status = "")
    }
}

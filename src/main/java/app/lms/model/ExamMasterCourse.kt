package app.lms.model

import kotlinx.serialization.Serializable

/**
 * The final exam of a master course as the exam screens read it (written from SurveyViewModel and
 * the master-course exam screens): its state, the answer sheet's id and times, and its questions.
 * Names follow ExamMasterCourseAnswerStartResult, which refreshes status and times.
 */
@Serializable
data class ExamMasterCourse(
    val examAnswerId: Long = 0L,
    val status: String,
    val startedAt: Long? = null,
    val expiresAt: Long = 0L,
    val questions: List<@Serializable(with = Question2.Serializer::class) Question2> = emptyList(),
) {
    companion object {
        fun empty() = ExamMasterCourse(status = "first")
    }
}

package app.lms.model

import kotlinx.serialization.Serializable

/**
 * A lesson of a course chapter (lms/v2 .../chapters/{id}/lessons), as the lecture list shows it
 * and LessonRepository stores it: its lecture count, the ids of the lectures already studied and
 * whether the previous lesson must be viewed first.
 */
@Serializable
data class CourseLesson(
    val id: Long,
    val title: String,
    val description: String? = null,
    val picture: String? = null,
    val lectureCount: Int = 0,
    val studiedLectures: LongArray? = null,
    val requirePreviousView: Boolean = false,
    val priority: Int? = null,
) {
    val image: String? get() = picture

    /** The share of this lesson's lectures already studied, 0 with no lectures. */
    val progress: Float
        get() = if (lectureCount == 0) 0f else (studiedLectures?.size ?: 0).toFloat() / lectureCount

    val isCompleted: Boolean get() = lectureCount > 0 && (studiedLectures?.size ?: 0) >= lectureCount
}

package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A lesson of a course chapter (written from its callers: ExerciseRepository stores it as a
 * LessonEntity row, the lecture player lists it). studiedLectures holds the ids of the lectures
 * already studied.
 */
@Serializable
data class Lesson2(
    val id: Long,
    val title: String,
    val description: String? = null,
    val picture: String? = null,
    @SerialName("lectures_count")
    val lectureCount: Int = 0,
    @SerialName("studied_lectures")
    val studiedLectures: LongArray? = null,
    @SerialName("require_previous_view")
    val requirePreviousView: Boolean = false,
    val priority: Int? = 0,
) {
    /** 1-based position in its chapter, set when the list is shown. */
    var index: Int = 0
}

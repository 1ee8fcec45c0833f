/*
 * Models a course chapter decoded from snake_case JSON with kotlinx.serialization, plus a nested
 * exam whose status string decides success. Progress and completion are computed from the studied
 * and total lecture counts.
 */
package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Chapter(
    val id: Long,
    val title: String,
    val description: String? = null,
    val picture: String? = null,
    @SerialName("lessons_count")
    val lessonCount: Int,
    @SerialName("lectures_count")
    val lectureCount: Int,
    @SerialName("studied_lectures_count")
    val studiedLecturesCount: Int = 0,
    @SerialName("require_previous_view")
    val requirePreviousView: Boolean = false,
    val priority: Int? = 0,
    val exam: Exam? = null
) {

    // Serialized, but not part of equals/hashCode/toString/copy
    var index: Int = 0

    /**
     * The result is studied over total, so 2 of 30 gives about 0.067, and zero lectures returns 0f
     * instead of dividing by zero.
     */
    fun getProgress(): Float =
        if (lectureCount == 0) 0f else studiedLecturesCount.toFloat() / lectureCount

    /**
     * This compares counts exactly, so a chapter with zero lectures counts as completed while its
     * progress still reads 0f.
     */
    fun isCompleted() = studiedLecturesCount == lectureCount


    @Serializable
    data class Exam(
        val id: Long,
        val status: String = "first",
        @SerialName("allow_if_studied")
        val allowIfStudied: Boolean = true
    ) {
        /**
         * Only the status "success" is true. The default "first" and every other value are false,
         * and passed mirrors this.
         */
        val isSuccess: Boolean
            get() = status == "success"
        val passed get() = isSuccess

        companion object {
            val DEFAULT = Exam(
                id = 20L,
            )
        }
    }

    companion object {
        /**
         * This sample has 2 of 30 lectures studied, so it is not completed.
         */
        val DEFAULT = Chapter(
            id = 15L,
            title = "Chapter Title",
            description = "chapter desctiption",
            lessonCount = 8,
            lectureCount = 30,
            studiedLecturesCount = 2,
            requirePreviousView = false,
            exam = Exam.DEFAULT
        )
    }
}

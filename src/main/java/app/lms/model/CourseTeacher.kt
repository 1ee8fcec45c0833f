package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * data class for representing teacher information
 * @param id The identifier of the teacher
 * @param name The name of the teacher
 * @param avatar The avatar of the teacher
 * @param about The description about the teacher
 */
@Serializable
@SerialName("com.norletor.mahak.module.lms.model.Teacher")
data class CourseTeacher(
    val id: Long,
    val name: String,
    val avatar: String?,
    val about: String?
) {
    /**
     * Prints the name "Teacher" rather than the Kotlin class name, matching the simple name in the
     * serial name above.
     */
    override fun toString(): String = "Teacher(id=$id, name=$name, avatar=$avatar, about=$about)"

    companion object {
        /**
         * Built once; getDefault returns this same instance on every call.
         */
        private val defaultTeacher = CourseTeacher(
            id = 12,
            name = "Jane Doe",
            avatar = null,
            about = "Teacher of philosofy"
        )
        fun getDefault(): CourseTeacher = defaultTeacher
    }
}

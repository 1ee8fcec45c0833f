package app.lms.model

import kotlinx.serialization.Serializable

/** A course in the user's course list (written from its callers: TagRepository2, MyCoursesScreen). */
@Serializable
data class LiteCourse(
    val id: Long,
    val title: String,
    val description: String? = null,
    val picture: String? = null,
)

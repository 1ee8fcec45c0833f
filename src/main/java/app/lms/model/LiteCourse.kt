package app.lms.model

import kotlinx.serialization.Serializable

/**
 * A course in the user's course list (my courses): what its card shows, and the study progress
 * in percent when the server sends one.
 */
@Serializable
data class LiteCourse(
    val id: Long,
    val title: String,
    val description: String,
    val picture: String,
    val progress: Int? = null,
)

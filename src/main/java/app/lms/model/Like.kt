package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Likes of a course (written from its callers: Course and its local store). */
@Serializable
data class Like(
    val count: Int = 0,
    @SerialName("my_like")
    val liked: Boolean = false,
) {
    companion object {
        val Default = Like(12, false)
    }
}

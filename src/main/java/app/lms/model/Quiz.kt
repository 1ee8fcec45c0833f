package app.lms.model

import kotlinx.serialization.Serializable

/**
 * A lesson's quiz (lms/.../lessons/{id}/quiz): its id and its questions, answered one per page
 * and posted back with the quiz id.
 */
@Serializable
data class Quiz(
    val id: Long,
    val questions: List<@Serializable(with = CourseQuestion.Serializer::class) CourseQuestion> = emptyList(),
) {
    companion object {
        /** Three distinct sample questions, for previews. */
        fun sample() = Quiz(1, List(3) { CourseQuestion.sample().copy(id = it + 1L) })
    }
}

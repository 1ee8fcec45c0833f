package app.lms.model

import kotlinx.serialization.Serializable

/** The quiz of a lesson: its questions, answered one by one (written from its callers). */
@Serializable
data class Quiz(
    val id: Long,
    val title: String? = null,
    val questions: List<@Serializable(with = Question2.Serializer::class) Question2> = emptyList(),
)

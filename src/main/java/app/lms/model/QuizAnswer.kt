/*
 * Represents one answer to a quiz question as a sealed set of serializable variants, each tied to
 * its question's id.
 */
package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Being sealed, kotlinx.serialization encodes each subclass with its serial name as the type tag.
 */
@Serializable
@SerialName("com.norletor.mahak.module.lms.model.QuizAnswer")
sealed class QuizAnswer {
    @Serializable
    @SerialName("choice")
    data class Choice(val questionId: Long, val choiceId: Long) : QuizAnswer()

    @Serializable
    @SerialName("text")
    data class Text(val questionId: Long, val text: String) : QuizAnswer()

    @Serializable
    @SerialName("voice")
    data class Voice(val questionId: Long, val voiceId: Long) : QuizAnswer()
}

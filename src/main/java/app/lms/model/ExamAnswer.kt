/*
 * Models one submitted exam answer as a sealed hierarchy of three kinds, each pairing a question
 * id with a chosen option id, typed text or a voice id. Serialization tags each subtype with
 * "choice", "text" or "voice", so renaming these breaks decoding of data that is already stored.
 * Each subtype compares and hashes by both of its fields.
 */
package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.module.lms.model.ExamAnswer")
sealed class ExamAnswer {
    @Serializable
    @SerialName("choice")
    class ChoiceAnswer(val questionId: Long, private val choiceId: Long) : ExamAnswer() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChoiceAnswer) return false

            if (questionId != other.questionId) return false
            if (choiceId != other.choiceId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = questionId.hashCode()
            // Uses the same two fields as equals, so equal answers hash alike; for questionId 1
            // and choiceId 2 this gives 31 * 1 + 2 = 33.
            result = 31 * result + choiceId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Choice(questionId=$questionId, choiceId=$choiceId)"
        }
    }

    @Serializable
    @SerialName("text")
    class TextAnswer(val questionId: Long, private val text: String) : ExamAnswer() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Answers of different kinds never match, even for the same question id.
            if (other !is TextAnswer) return false

            if (questionId != other.questionId) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            var result = questionId.hashCode()
            result = 31 * result + text.hashCode()
            return result
        }

        override fun toString(): String {
            // Prints the whole answer text, however long it is.
            return "Text(questionId=$questionId, text=$text)"
        }
    }

    @Serializable
    @SerialName("voice")
    class VoiceAnswer(val questionId: Long, private val voiceId: Long) : ExamAnswer() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VoiceAnswer) return false

            if (questionId != other.questionId) return false
            if (voiceId != other.voiceId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = questionId.hashCode()
            result = 31 * result + voiceId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Voice(questionId=$questionId, voiceId=$voiceId)"
        }
    }
}

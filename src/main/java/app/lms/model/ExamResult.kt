/*
 * Models an exam outcome and converts it to and from kotlinx.serialization formats with a
 * hand-written serializer, and offers a prebuilt FAILED sample. serializer() returns the
 * Serializer object, whose descriptor fixes nine elements with snake_case wire names. serialize
 * hands the work to writeSelf, and deserialize collects elements into locals before calling the
 * constructor. status is the only required element, and each element's index must match across the
 * descriptor, childSerializers, writeSelf, the decode branches and the constructor argument order.
 * Every default is repeated in the writeSelf skip tests and in the initial values in deserialize,
 * so a changed default must change in all three places.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.lms.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * status has no default, so every payload must supply it. The four counts default to 0 and the
 * four timestamps default to null.
 */
// @Serializable left off: the hand-written companion serializer() below is used
data class ExamResult(
    val status: String,
    val rightAnswerCount: Int = 0,
    val wrongAnswerCount: Int = 0,
    val unansweredCount: Int = 0,
    val nextTime: Long? = null,
    val answeredAt: Long? = null,
    val startedAt: Long? = null,
    val expiresAt: Long? = null,
    val answeredCount: Int = 0
) {
    companion object {
        /**
         * A fixed sample with status "failed". 15 right plus 4 wrong gives answeredCount 19, and
         * with 1 unanswered the three counts sum to 20. nextTime stays null, and answeredAt lies
         * between startedAt and expiresAt.
         */
        val FAILED = ExamResult(
            status = "failed",
            rightAnswerCount = 5 + 10,
            wrongAnswerCount = 4,
            unansweredCount = 1,
            answeredAt = 1727772372,
            startedAt = 1727765172,
            expiresAt = 1727937972,
            answeredCount = 5 + 10 + 4,
        )

        /**
         * Returns the single Serializer object shared by every caller.
         */
        fun serializer(): KSerializer<ExamResult> = Serializer

        // Elements still holding their default value are skipped unless the format wants defaults encoded.
        @JvmStatic
        fun writeSelf(self: ExamResult, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // status is element 0 and is always written, with no default check.
            output.encodeStringElement(serialDesc, 0, self.status)
            // Each of the remaining eight elements is skipped when it equals its default, unless
            // the format asks for defaults. Example: FAILED writes all four counts, since none is
            // 0, and three timestamps, but leaves out next_time because it is null.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.rightAnswerCount != 0) {
                output.encodeIntElement(serialDesc, 1, self.rightAnswerCount)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.wrongAnswerCount != 0) {
                output.encodeIntElement(serialDesc, 2, self.wrongAnswerCount)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.unansweredCount != 0) {
                output.encodeIntElement(serialDesc, 3, self.unansweredCount)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.nextTime != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, Long.serializer(), self.nextTime)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.answeredAt != null) {
                output.encodeNullableSerializableElement(serialDesc, 5, Long.serializer(), self.answeredAt)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.startedAt != null) {
                output.encodeNullableSerializableElement(serialDesc, 6, Long.serializer(), self.startedAt)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.expiresAt != null) {
                output.encodeNullableSerializableElement(serialDesc, 7, Long.serializer(), self.expiresAt)
            }
            // answeredCount sits last at index 8 even though it is a count, matching its place in
            // the constructor and the descriptor.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.answeredCount != 0) {
                output.encodeIntElement(serialDesc, 8, self.answeredCount)
            }
        }
    }

    object Serializer : GeneratedSerializer<ExamResult> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.norletor.mahak.module.lms.model.ExamResult", this, 9).apply {
                // Only status is added as non-optional, so every other element may be absent from
                // the input.
                addElement("status", false)
                addElement("right_answer_count", true)
                addElement("wrong_answer_count", true)
                addElement("unanswered_count", true)
                addElement("next_time", true)
                addElement("answered_at", true)
                addElement("started_at", true)
                addElement("expires_at", true)
                addElement("answered_count", true)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            // Types follow element order: String for status, Int for the three counts, nullable
            // Long for the four timestamps, then Int for answeredCount.
            return arrayOf(
                String.serializer(), Int.serializer(), Int.serializer(), Int.serializer(),
                Long.serializer().nullable, Long.serializer().nullable, Long.serializer().nullable, Long.serializer().nullable,
                Int.serializer()
            )
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

        override fun serialize(encoder: Encoder, value: ExamResult) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): ExamResult {
            val serialDesc = descriptor
            val composite = decoder.beginStructure(serialDesc)
            var status: String? = null
            var rightAnswerCount = 0
            var wrongAnswerCount = 0
            var unansweredCount = 0
            var nextTime: Long? = null
            var answeredAt: Long? = null
            var startedAt: Long? = null
            var expiresAt: Long? = null
            var answeredCount = 0
            // Bit n is set once element n has been read.
            var seen = 0
            // In sequential mode every element is read in index order and seen becomes 511, which
            // is 0x1FF with all nine bits set.
            if (composite.decodeSequentially()) {
                status = composite.decodeStringElement(serialDesc, 0)
                rightAnswerCount = composite.decodeIntElement(serialDesc, 1)
                wrongAnswerCount = composite.decodeIntElement(serialDesc, 2)
                unansweredCount = composite.decodeIntElement(serialDesc, 3)
                // No earlier value exists on this path, so null is passed as the previous value
                // for each timestamp.
                nextTime = composite.decodeNullableSerializableElement(serialDesc, 4, Long.serializer(), null) as Long?
                answeredAt = composite.decodeNullableSerializableElement(serialDesc, 5, Long.serializer(), null) as Long?
                startedAt = composite.decodeNullableSerializableElement(serialDesc, 6, Long.serializer(), null) as Long?
                expiresAt = composite.decodeNullableSerializableElement(serialDesc, 7, Long.serializer(), null) as Long?
                answeredCount = composite.decodeIntElement(serialDesc, 8)
                seen = 511
            } else {
                var loop = true
                while (loop) {
                    // Out-of-order input is read index by index until DECODE_DONE (-1). Each
                    // branch stores the value and sets its bit, from 1 for element 0 up to 0x100
                    // for element 8, and any other index throws UnknownFieldException.
                    when (val element = composite.decodeElementIndex(serialDesc)) {
                        -1 ->
                            loop = false
                        0 -> {
                            status = composite.decodeStringElement(serialDesc, 0)
                            seen = seen or 1
                        }
                        1 -> {
                            rightAnswerCount = composite.decodeIntElement(serialDesc, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            wrongAnswerCount = composite.decodeIntElement(serialDesc, 2)
                            seen = seen or 4
                        }
                        3 -> {
                            unansweredCount = composite.decodeIntElement(serialDesc, 3)
                            seen = seen or 8
                        }
                        4 -> {
                            // The value decoded so far is passed as the previous value. An
                            // explicit null in the input sets nextTime to null and still sets bit
                            // 0x10.
                            nextTime = composite.decodeNullableSerializableElement(serialDesc, 4, Long.serializer(), nextTime) as Long?
                            seen = seen or 0x10
                        }
                        5 -> {
                            answeredAt = composite.decodeNullableSerializableElement(serialDesc, 5, Long.serializer(), answeredAt) as Long?
                            seen = seen or 0x20
                        }
                        6 -> {
                            startedAt = composite.decodeNullableSerializableElement(serialDesc, 6, Long.serializer(), startedAt) as Long?
                            seen = seen or 0x40
                        }
                        7 -> {
                            expiresAt = composite.decodeNullableSerializableElement(serialDesc, 7, Long.serializer(), expiresAt) as Long?
                            seen = seen or 0x80
                        }
                        8 -> {
                            answeredCount = composite.decodeIntElement(serialDesc, 8)
                            seen = seen or 0x100
                        }
                        else ->
                            throw UnknownFieldException(element)
                    }
                }
            }
            // The structure is closed before validation, so a missing status is reported only
            // after the whole object has been read.
            composite.endStructure(serialDesc)
            // "status" is the only required element.
            if (1 != (seen and 1)) {
                // Example: input with only right_answer_count gives seen = 2, and 2 and 1 is 0, so
                // this throws a missing-field exception for status and the !! below is reached
                // only with a decoded status.
                throwMissingFieldException(seen, 1, descriptor)
            }
            // The arguments are positional, so their order must follow the constructor, with
            // status first and answeredCount last. Absent optional elements keep their local
            // initial values, which equal the constructor defaults.
            return ExamResult(
                status!!,
                rightAnswerCount,
                wrongAnswerCount,
                unansweredCount,
                nextTime,
                answeredAt,
                startedAt,
                expiresAt,
                answeredCount
            )
        }
    }
}

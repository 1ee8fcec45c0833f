/*
 * Converts ExamMasterCourseAnswerStartResult to and from any kotlinx.serialization format through
 * a hand-written serializer. The companion's serializer() returns the Serializer object, whose
 * descriptor fixes four elements at indices 0 to 3 along with their wire names. serialize opens a
 * structure and hands the work to writeSelf. deserialize reads elements into locals that start at
 * the constructor defaults, then builds the instance. Element indices, descriptor order,
 * childSerializers and constructor parameter order must stay aligned, and each default is repeated
 * in the constructor, the writeSelf skip test and the local's initial value in deserialize.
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
 * status is the only constructor parameter without a default, so it is the one element a payload
 * must carry. examAnswerId and expiresAt fall back to 0L and startedAt to null.
 */
// @Serializable left off: the hand-written companion serializer() below is used
data class ExamMasterCourseAnswerStartResult(
    val examAnswerId: Long = 0L,
    val status: String,
    val startedAt: Long? = null,
    val expiresAt: Long = 0L
) {
    companion object {
        /**
         * Returns the one Serializer object, so every caller shares the same descriptor instance.
         */
        fun serializer(): KSerializer<ExamMasterCourseAnswerStartResult> = Serializer

        // Elements still holding their default value are skipped unless the format wants defaults encoded.
        @JvmStatic
        fun writeSelf(self: ExamMasterCourseAnswerStartResult, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Example: with a JSON format that does not encode defaults, examAnswerId = 0L is left
            // out and decoding restores 0L from the local's initial value, while 42L is always
            // written.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.examAnswerId != 0L) {
                output.encodeLongElement(serialDesc, 0, self.examAnswerId)
            }
            // status is written unconditionally because it is the required element and has no
            // default to fall back on.
            output.encodeStringElement(serialDesc, 1, self.status)
            // startedAt is written when it is not null, or when defaults are requested, in which
            // case the element is written as an explicit null.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.startedAt != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, Long.serializer(), self.startedAt)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.expiresAt != 0L) {
                output.encodeLongElement(serialDesc, 3, self.expiresAt)
            }
        }
    }

    object Serializer : GeneratedSerializer<ExamMasterCourseAnswerStartResult> {
        /**
         * The second addElement argument marks an element optional, and only status is false,
         * which the missing-field check in deserialize mirrors. The names added here are the wire
         * keys, in camelCase for this class.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.norletor.mahak.module.lms.model.ExamMasterCourseAnswerStartResult", this, 4).apply {
                addElement("examAnswerId", true)
                addElement("status", false)
                addElement("startedAt", true)
                addElement("expiresAt", true)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            // Serializers are listed in element index order, and startedAt's entry is nullable to
            // match its Long? type.
            return arrayOf(Long.serializer(), String.serializer(), Long.serializer().nullable, Long.serializer())
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

        override fun serialize(encoder: Encoder, value: ExamMasterCourseAnswerStartResult) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): ExamMasterCourseAnswerStartResult {
            val serialDesc = descriptor
            val composite = decoder.beginStructure(serialDesc)
            var examAnswerId = 0L
            var status: String? = null
            var startedAt: Long? = null
            var expiresAt = 0L
            // Bit n is set once element n has been read.
            var seen = 0
            // When the format promises every element in index order, all four are read straight
            // through and seen becomes 15, binary 1111, so the required-field check passes.
            if (composite.decodeSequentially()) {
                examAnswerId = composite.decodeLongElement(serialDesc, 0)
                status = composite.decodeStringElement(serialDesc, 1)
                startedAt = composite.decodeNullableSerializableElement(serialDesc, 2, Long.serializer(), null) as Long?
                expiresAt = composite.decodeLongElement(serialDesc, 3)
                seen = 15
            } else {
                var loop = true
                while (loop) {
                    // decodeElementIndex returns the next element's index in whatever order the
                    // input holds. -1 is CompositeDecoder.DECODE_DONE and ends the loop, and any
                    // index outside 0 to 3 raises UnknownFieldException. A repeated key overwrites
                    // the earlier value.
                    when (val element = composite.decodeElementIndex(serialDesc)) {
                        -1 ->
                            loop = false
                        0 -> {
                            examAnswerId = composite.decodeLongElement(serialDesc, 0)
                            seen = seen or 1
                        }
                        1 -> {
                            status = composite.decodeStringElement(serialDesc, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            startedAt = composite.decodeNullableSerializableElement(serialDesc, 2, Long.serializer(), startedAt) as Long?
                            seen = seen or 4
                        }
                        3 -> {
                            expiresAt = composite.decodeLongElement(serialDesc, 3)
                            seen = seen or 8
                        }
                        else ->
                            throw UnknownFieldException(element)
                    }
                }
            }
            composite.endStructure(serialDesc)
            // "status" is the only required element.
            if (2 != (seen and 2)) {
                // Example: input holding only examAnswerId gives seen = 1, and 1 and 2 is 0, so
                // this throws a missing-field exception for status before the !! below is reached.
                throwMissingFieldException(seen, 2, descriptor)
            }
            // Elements absent from the input still hold their initial values, which equal the
            // constructor defaults, so the result matches a constructor call that omitted them.
            return ExamMasterCourseAnswerStartResult(examAnswerId, status!!, startedAt, expiresAt)
        }
    }
}

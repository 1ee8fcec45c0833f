package com.norletor.mahak.model.school

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Date

/**
 * One evaluation of a student on one field of the classroom's evaluation form: the field (id,
 * title), the given value (a number as text, or a descriptive item's id) and a description. In a
 * report it carries the history of earlier values.
 */
@Serializable
data class Evaluation(
    var id: Long = 0,
    var title: String? = null,
    var value: String? = null,
    var desc: String? = null,
    val history: List<History>? = null,
) {
    /** An earlier value of the evaluation and when it was given. */
    @Serializable
    data class History(
        val value: String? = null,
        val desc: String? = null,
        @Serializable(with = EpochSecondsDateSerializer::class)
        val createdAt: Date? = null,
    )
}

/** A count of one activity in a student's evaluation report. */
@Serializable
data class EvaluationActivity(
    val icon: String? = null,
    val title: String? = null,
    val count: Int? = null,
)

/** Dates sent as epoch seconds. */
object EpochSecondsDateSerializer : KSerializer<Date> {
    override val descriptor = PrimitiveSerialDescriptor("EpochSecondsDate", PrimitiveKind.LONG)
    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeLong(value.time / 1000)
    override fun deserialize(decoder: Decoder): Date = Date(decoder.decodeLong() * 1000)
}

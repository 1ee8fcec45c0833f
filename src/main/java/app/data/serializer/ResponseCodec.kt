package app.data.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull

/**
 * Data serializer for a Respond whose type argument has no serializer (Respond<Any>): the data
 * is kept as the JsonElement it was sent as.
 */
class ResponseCodec : KSerializer<Any?> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): Any? = (decoder as JsonDecoder).decodeJsonElement()

    override fun serialize(encoder: Encoder, value: Any?) {
        (encoder as JsonEncoder).encodeJsonElement(value as? JsonElement ?: JsonNull)
    }
}

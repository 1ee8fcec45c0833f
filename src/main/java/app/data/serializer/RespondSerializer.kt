/*
 * Converts API response JSON into Respond objects and back again. Decoding reads the JSON tree and
 * takes status, message, errors and total_count directly. It passes the data element through
 * extractData, which Base64-decodes and deciphers string data when a cipher is set, and
 * dataSerializer then parses the resulting text. When the response has a positive weblog_id, the
 * matching Weblog is loaded, filled with the response or the error, and stored through blocking
 * database calls. Encoding writes the fields at the descriptor's element indices.
 */
package app.data.serializer

import android.util.Base64
import app.database.migrations.WeblogDatabase
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.Weblog
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.listSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import timber.log.Timber
import javax.crypto.Cipher
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * RespondSerializer is a custom serializer for the [Respond] data class.
 * It is responsible for encoding and decoding responses from the API that may or may not be encrypted.
 */
internal class RespondSerializer(
    private val cipher: Cipher?, // Used to decrypt the data if encrypted
    private val dataSerializer: KSerializer<Any?>
) : KSerializer<Respond<Any?>> {
    /**
     * The order of elements here fixes the indices 0 to 4 that serialize passes. Reordering
     * elements without updating those indices pairs names with the wrong values.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Respond") {
        element("status", PrimitiveSerialDescriptor("status", PrimitiveKind.INT))
        element(
            "message",
            PrimitiveSerialDescriptor("message", PrimitiveKind.STRING),
            isOptional = true
        )
        element(
            "errors",
            listSerialDescriptor(PrimitiveSerialDescriptor("errors", PrimitiveKind.STRING)),
            isOptional = true
        )
        element(
            "data",
            buildClassSerialDescriptor("data", dataSerializer.descriptor),
            isOptional = true
        )
        element(
            "total_count",
            PrimitiveSerialDescriptor("total_count", PrimitiveKind.INT),
            isOptional = true
        )
    }

    /**
     * The element must be a JSON string of Base64 text, and the deciphered bytes are turned into a
     * String. A non-string element, bad Base64 or a cipher error throws here, and deserialize's
     * runCatching turns that into status 1.
     */
    private fun decryptData(cipher: Cipher, k: JsonElement, j: JsonDecoder): String {
        val dataString =
            j.json.decodeFromJsonElement(String.serializer(), k)
        return cipher.doFinal(Base64.decode(dataString, Base64.DEFAULT)).let { String(it) }
    }

    private fun toRawString(k: JsonElement): String = k.toString()

    /**
     * Decodes the data element from the JSON response.
     * A JSON null gives null. If a cipher is set and the data is a primitive, it is decrypted,
     * else its raw JSON text is returned.
     */
    private fun extractData(k: JsonElement, j: JsonDecoder): String? = when (k) {
        is JsonNull -> null
        else -> cipher?.let {
            // Objects and arrays are never decrypted, even when a cipher is set. For example, with
            // no cipher the data "x" becomes the text "\"x\"" with its quotes kept, which
            // dataSerializer then reads as a JSON string.
            if (k is JsonPrimitive) decryptData(it, k, j) else toRawString(k)
        } ?: toRawString(k)
    }

    /**
     * Blocks the calling thread until the database call returns. The result becomes the weblog
     * that deserialize fills in and inserts at its end.
     */
    private fun loadWeblog(l: Long): Weblog? =
        runBlocking { WeblogDatabase.trimTo(l) }

    /**
     * Bad content never makes this throw. A non-JSON decoder or a root that is not an object
     * yields Respond(0, null, null, null, 0).
     */
    override fun deserialize(decoder: Decoder): Respond<Any?> {
        var status: Int = 0
        var message: String? = null
        var errors: List<String>? = null
        var totalCount: Int = 0
        var data: Any? = null
        var weblog: Weblog? = null

        if (decoder is JsonDecoder) {
            (decoder.decodeJsonElement() as? JsonObject)?.let { k ->
                runCatching {
                    // A status that is present but not an integer throws here and takes the
                    // failure branch.
                    status = k["status"]?.jsonPrimitive?.int ?: 0
                    message = k["message"]?.jsonPrimitive?.contentOrNull
                    errors = k["errors"]?.jsonArray?.map { e ->
                        e.jsonPrimitive.content
                    }
                    totalCount = k["total_count"]?.jsonPrimitive?.intOrNull ?: 0

                    // A missing, non-numeric, zero or negative id skips logging entirely. An id of
                    // 42 loads weblog 42.
                    val weblogID = k["weblog_id"]?.jsonPrimitive?.longOrNull ?: 0L
                    weblog = weblogID.takeIf { it > 0 }?.let {
                        loadWeblog(it)
                    }

                    val dataString = k["data"]?.let {
                        extractData(it, decoder)
                    }
                    // Missing data or a JSON null leaves data null. In that case the weblog
                    // content is not set on the success path.
                    if (dataString != null) {
                        data = decoder.json.decodeFromString(dataSerializer, dataString)

                        // Store the response in the weblog with the plain data in place of the raw element
                        weblog?.let { log ->
                            val content = JSONObject()
                            for (key in k.keys) {
                                if (key != "data" && key != "weblog_id") {
                                    k[key]?.let { content.put(key, it) }
                                }
                            }
                            // The decrypted or raw text is stored as parsed JSON, not as a quoted
                            // string. For example, "[1,2]" becomes a JSONArray, while "5" or
                            // "\"x\"" goes through JSONTokener as a scalar.
                            content.put(
                                "data",
                                if (dataString.startsWith("{")) JSONObject(dataString)
                                else if (dataString.startsWith("[")) JSONArray(dataString)
                                else JSONTokener(dataString).nextValue()
                            )
                            log.response.content = content.toString()
                        }
                    }
                }.onFailure { throwable ->
                    message = throwable.message
                    // Values set before the failure, such as errors or totalCount, are kept, while
                    // data is cleared and status is forced to 1. The log keeps the raw data
                    // element, still encrypted, along with every key except weblog_id.
                    weblog?.let { log ->
                        log.response.content = buildJsonObject {
                            for (key in k.keys) {
                                if (key != "weblog_id") {
                                    k[key]?.let { put(key, it) }
                                }
                            }
                        }.toString()
                        log.error = Weblog.Error(
                            throwable.message.orEmpty(),
                            throwable.stackTraceToString()
                        )
                    }
                    data = null
                    status = 1
                }
            }
        }

        // Runs after both the success and the failure paths, so a loaded weblog is stored whether
        // decoding worked or not.
        weblog?.let { log ->
            runBlocking { WeblogDatabase.insertWeblog(log) }
            Timber.tag("Api").d(log.toString())
        }

        return Respond(status, message, errors, data, totalCount)
    }

    /**
     * Encodes the Respond object to JSON.
     * Message, errors and data are only written when present.
     */
    override fun serialize(encoder: Encoder, value: Respond<Any?>) =
        encoder.encodeStructure(descriptor) {
            // status and total_count are always written, even though total_count is marked
            // optional. message, errors and data are left out when they are null.
            encodeIntElement(descriptor, 0, value.status)
            value.message?.let { encodeStringElement(descriptor, 1, it) }
            value.errors?.let {
                encodeSerializableElement(
                    descriptor,
                    2,
                    ListSerializer(String.serializer()),
                    it
                )
            }
            // Uses the same dataSerializer as decoding. The data is written as plain JSON and is
            // never encrypted here.
            value.data?.let { encodeSerializableElement(descriptor, 3, dataSerializer, it) }
            encodeIntElement(descriptor, 4, value.totalCount)
        }
}

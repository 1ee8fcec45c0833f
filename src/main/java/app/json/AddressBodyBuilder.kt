package app.json

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Builds the JSON object body of a request (PaymentApi2's comment, address, discount and count
 * bodies). A null value is written as JSON null.
 */
class AddressBodyBuilder {
    private val content = LinkedHashMap<String, JsonElement>()

    fun put(key: String, value: String?) {
        content[key] = value?.let { JsonPrimitive(it) } ?: JsonNull
    }

    fun put(key: String, value: Number?) {
        content[key] = value?.let { JsonPrimitive(it) } ?: JsonNull
    }

    fun put(key: String, value: Boolean?) {
        content[key] = value?.let { JsonPrimitive(it) } ?: JsonNull
    }

    fun build(): JsonObject = JsonObject(content)
}

fun AddressBodyBuilder.setString(key: String, value: String?) = put(key, value)

fun AddressBodyBuilder.setBoolean(key: String, value: Boolean?) = put(key, value)

fun AddressBodyBuilder.setLong(key: String, value: Long?) = put(key, value)

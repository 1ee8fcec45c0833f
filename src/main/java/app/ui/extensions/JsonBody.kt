package app.ui.extensions

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * JSON request bodies built from key/value pairs (written from the callers in payment.PaymentApi):
 * strings, numbers and booleans become JSON primitives, null becomes JSON null.
 */
fun jsonBodyOf(vararg pairs: Pair<String, Any?>): JsonObject = toJsonBody(mapOf(*pairs))

fun toJsonBody(values: Map<String, Any?>): JsonObject =
    JsonObject(values.mapValues { (_, value) -> toJsonValue(value) })

private fun toJsonValue(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    else -> JsonPrimitive(value.toString())
}

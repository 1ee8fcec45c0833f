package app.ui.extensions

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The element as a JSON object, or null when it is an array, a primitive or JSON null. */
fun JsonElement.asObjectOrNull(): JsonObject? = this as? JsonObject

/**
 * A JSON object of the given pairs, in order: numbers, strings and booleans become primitives,
 * JSON elements are kept, null becomes JSON null and anything else its text.
 */
fun jsonObject(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.associate { (key, value) ->
    key to when (value) {
        null -> kotlinx.serialization.json.JsonNull
        is JsonElement -> value
        is Number -> kotlinx.serialization.json.JsonPrimitive(value)
        is Boolean -> kotlinx.serialization.json.JsonPrimitive(value)
        else -> kotlinx.serialization.json.JsonPrimitive(value.toString())
    }
})

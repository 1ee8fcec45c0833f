package app.ui.extensions

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The element as a JSON object, or null when it is an array, a primitive or JSON null. */
fun JsonElement.asObjectOrNull(): JsonObject? = this as? JsonObject

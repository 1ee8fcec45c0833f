package json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** This text read as a JSON object; null when it is no JSON object. */
fun String.toJsonObject(): JsonObject? = runCatching { Json.parseToJsonElement(this).jsonObject }.getOrNull()

/** The text of a field of this object; null when it is missing, null or not a primitive. */
fun JsonObject.string(key: String): String? = runCatching { get(key)?.jsonPrimitive?.contentOrNull }.getOrNull()

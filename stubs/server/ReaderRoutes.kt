// Stand-in for the app's backend API (Part 3-readers-players: epub, pdf, image book, audio, video, stream): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

internal fun StubServer.readerRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  // The epub reader's highlights as the app uploads them (a JSON list), each kept under its server id with its user,
  // and read back per book (those marked deleted left out).
  val highlights = mutableListOf<JsonObject>()
  fun JsonObject.long(key: String) = (this[key] as? JsonPrimitive)?.longOrNull
  return listOf(
    route("POST highlight/add") { r, _ ->
      val user = r.userId ?: throw StubServer.HttpError(401, "Not signed in")
      val added = (r.body[""] as? JsonArray).orEmpty().filterIsInstance<JsonObject>().map { h ->
        val id = h.long("id")?.takeIf { it > 0 } ?: nextId++
        JsonObject(h + mapOf("id" to JsonPrimitive(id), "userId" to JsonPrimitive(user)))
      }
      highlights.removeAll { old -> added.any { it.long("id") == old.long("id") } }
      highlights += added
      ok(JsonArray(added))
    },
    route("GET highlight/get/{}") { r, p ->
      val user = r.userId ?: throw StubServer.HttpError(401, "Not signed in")
      ok(JsonArray(highlights.filter {
        it.long("userId") == user && it.long("content_id") == p[0].toLongOrNull() &&
          (it["is_deleted"] as? JsonPrimitive)?.booleanOrNull != true
      }))
    },
  )
}

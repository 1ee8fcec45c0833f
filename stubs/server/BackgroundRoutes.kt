// Stand-in for the app's backend API (sync, analytics, crash reports, push, event stream): the
// endpoints the app's background work calls, answered from seed data and the state kept here (see StubServer.kt).
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.util.WeakHashMap

private val postedBy = WeakHashMap<StubServer, MutableMap<String, MutableList<JsonElement>>>()

/** What the app's background work posted here, by path (analytics events, study times, crash reports, push tokens). */
internal val StubServer.posted: MutableMap<String, MutableList<JsonElement>>
    get() = synchronized(postedBy) { postedBy.getOrPut(this) { LinkedHashMap() } }

internal fun StubServer.backgroundRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
    fun store(path: String, r: StubServer.Req): List<JsonElement> {
        val items = (r.body[""] as? JsonArray)?.toList() ?: listOf(JsonObject(r.body))
        val stamped = items.map { JsonObject(it.jsonObject + ("user_id" to JsonPrimitive(r.userId))) }
        posted.getOrPut(path) { mutableListOf() }.addAll(stamped)
        return stamped
    }
    // Each posted activity is acknowledged by its client id (status 1: stored)
    fun activities(path: String) = route("POST $path") { r, _ ->
        me(r)
        ok(JsonArray(store(path, r).map { JsonObject(mapOf("client_id" to (it.jsonObject["id"] ?: JsonNull), "status" to JsonPrimitive(1))) }))
    }
    return listOf(
        activities("user/entity-activities"),
        activities("user/action-activities"),
        route("POST profile/set/userstudytable") { r, _ -> me(r); store("profile/set/userstudytable", r); ok(JsonNull) },
        route("POST user/update/fcm") { r, _ -> me(r); r.need("fcm"); store("user/update/fcm", r); ok(JsonNull) },
        route("POST crash-reports") { r, _ -> store("crash-reports", r); ok(JsonNull) },
        // a logged request the weblog screen uploads for support (as the crash reports, a path chosen here)
        route("POST weblogs") { r, _ -> store("weblogs", r); ok(JsonNull) },
    )
}

// Stand-in for the app's backend API (Part 6-school-messages: classrooms, lessons, chat, evaluation, live class, management): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt). Classrooms, their pages, lessons, message groups
// and their first messages come from seed-school.json; the messages the app posts (text, or a file part stored under
// files/) are kept per group, edited and deleted here, and listed newest first, so the other side reads them back.
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

internal fun StubServer.schoolRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  fun JsonElement.long(key: String) = (jsonObject[key] as? JsonPrimitive)?.longOrNull
  val messages by lazy { seedList("messages").map { it.jsonObject.toMutableMap() }.toMutableList() } // each with its group_id
  fun group(id: String) = byId("message_groups", id).jsonObject
  fun ofGroup(group: String) = messages.filter { it["group_id"].toString() == group }.sortedByDescending { (it["id"] as JsonPrimitive).longOrNull }
  fun message(m: Map<String, JsonElement>) = JsonObject(m - "group_id")
  fun find(group: String, id: String) = ofGroup(group).find { it["id"].toString() == id } ?: throw StubServer.HttpError(404, "No such message")
  fun int(r: StubServer.Req, key: String) = (r.query[key] as? JsonPrimitive)?.content?.toIntOrNull()
  val live = LinkedHashMap<Long, Pair<Long, JsonObject>>() // classroom id -> its teacher's user id and open session
  fun open(s: JsonObject) = (s.long("expires_time_at") ?: 0) > System.currentTimeMillis() / 1000

  return listOf(
    // the user's classrooms, their lessons
    route("GET school/get/class/list") { r, _ -> me(r); ok(seedOf("school_classes")) },
    route("GET school/tips/get") { _, _ -> ok(seedOf("school_tips")) },
    route("GET school/lesson/{}/{}") { r, p -> me(r); ok(byId("school_lessons", p[1])) },
    route("GET school/lesson/notif/{}/{}") { r, p ->
      me(r); ok(JsonArray(seedList("lesson_notifs").filter { it.long("lesson_id") == p[0].toLongOrNull() }.drop(p[1].toIntOrNull() ?: 0)))
    },
    // message groups: one by id, or the classroom's (with a user: the same group)
    route("GET school/classrooms/{}/message-groups/{}") { r, p -> me(r); ok(group(p[1])) },
    route("POST school/classrooms/{}/message-groups") { r, p ->
      me(r)
      ok(seedList("message_groups").find { it.long("classroom_id") == p[0].toLongOrNull() } ?: throw StubServer.HttpError(404, "This classroom has no chat"))
    },
    // messages: a page (newest first), a new one, an edit, deletes
    route("GET message-groups/{}/messages") { r, p ->
      me(r); group(p[0])
      val all = ofGroup(p[0])
      ok(JsonArray(all.drop(int(r, "offset") ?: 0).take(int(r, "limit") ?: all.size).map { message(it) }))
    },
    route("POST message-groups/{}/messages") { r, p ->
      val u = me(r); val g = group(p[0])
      val admin = g["admins"]?.jsonArray.orEmpty().any { it.long("id") == u.id() }
      if (!admin && (g["messaging_status"]?.jsonObject?.get("state") as? JsonPrimitive)?.content != "open")
        throw StubServer.HttpError(403, "Messaging is closed in this group")
      val file = r.str("attachment_file")
      if (r.str("text") == null && file == null) throw StubServer.HttpError(422, "text is required")
      val m = mutableMapOf<String, JsonElement>("id" to JsonPrimitive(nextId++), "group_id" to JsonPrimitive(p[0].toLong()),
        "user" to JsonObject(mapOf("id" to JsonPrimitive(u.id()),
          "name" to JsonPrimitive(listOfNotNull(u.str("first_name"), u.str("last_name")).joinToString(" ")), "avatar" to (u["avatar"] ?: JsonNull))),
        "text" to (r.body["text"] ?: JsonNull), "type" to JsonPrimitive(r.str("type") ?: "message"),
        "attachment" to (file?.let { JsonObject(mapOf("id" to JsonPrimitive(nextId++), "type" to JsonPrimitive(r.str("attachment_type") ?: "file"),
          "url" to JsonPrimitive(it), "thumb" to (r.body["attachment_thumb"] ?: JsonNull), "name" to JsonPrimitive(it.substringAfterLast('/')),
          "length" to JsonPrimitive(r.str("attachment_length")?.toIntOrNull() ?: 0))) } ?: JsonNull),
        "created_at" to JsonPrimitive(System.currentTimeMillis() / 1000),
        "reply" to (r.str("reply_to")?.let { message(find(p[0], it)) } ?: JsonNull))
      messages += m
      ok(message(m))
    },
    route("POST message-groups/{}/messages/{}") { r, p ->
      val m = find(p[0], p[1])
      if (m["user"]?.long("id") != me(r).id()) throw StubServer.HttpError(403, "Only your own messages can be edited")
      r.str("text")?.let { m["text"] = JsonPrimitive(it) }
      m["updated_at"] = JsonPrimitive(System.currentTimeMillis() / 1000)
      ok(message(m))
    },
    route("DELETE message-groups/{}/messages/{}") { r, p -> me(r); messages.remove(find(p[0], p[1])); ok(JsonNull) },
    route("DELETE message-groups/{}/messages") { r, p ->
      me(r)
      val ids = (r.body["ids"] as? JsonArray).orEmpty().map { it.toString() }
      messages.removeAll { it["group_id"].toString() == p[0] && it["id"].toString() in ids }
      ok(JsonNull)
    },
    route("GET message/set/cachelastvisit/{}/{}/{}") { r, _ -> me(r); ok(JsonNull) },
    // live lessons: a teacher's start-class opens the classroom's session (its length and link from the seed's
    // class_sessions) until it expires; students join it while it is open; user/notifications lists the seed's
    // notices ("classrooms") and the open sessions, to their teacher as teacher and to everyone else as student
    route("GET school/classrooms/{}/start-class") { r, p ->
      val u = me(r); val id = p[0].toLongOrNull() ?: 0L
      val plan = seedList("class_sessions").find { it.long("classroom_id") == id }?.jsonObject
        ?: throw StubServer.HttpError(404, "This classroom has no live lesson")
      val at = System.currentTimeMillis() / 1000
      val s = live[id]?.takeIf { it.first == u.id() && open(it.second) }?.second ?: JsonObject(plan - "classroom_id" - "minutes" + mapOf(
        "id" to JsonPrimitive(id), "status" to JsonPrimitive("started"), "starts_time_at" to JsonPrimitive(at),
        "expires_time_at" to JsonPrimitive(at + 60 * (plan.long("minutes") ?: 45)),
        "teacher" to JsonObject(mapOf("id" to JsonPrimitive(u.id()), "avatar" to (u["avatar"] ?: JsonNull),
          "name" to JsonPrimitive(listOfNotNull(u.str("first_name"), u.str("last_name")).joinToString(" "))))))
      live[id] = u.id() to s
      ok(JsonObject(mapOf("url" to s["url"]!!)))
    },
    route("GET school/classrooms/{}/join-class") { r, p ->
      me(r)
      val s = live[p[0].toLongOrNull() ?: 0L]?.second?.takeIf { open(it) } ?: throw StubServer.HttpError(422, "The lesson has not started yet")
      ok(JsonObject(mapOf("url" to s["url"]!!)))
    },
    route("GET user/notifications") { r, _ ->
      val u = me(r)
      ok(JsonObject(mapOf("class" to JsonArray(seedList("classrooms") + live.values.filter { open(it.second) }.map { (teacher, s) ->
        JsonObject(s - "url" + ("user_role" to JsonPrimitive(if (teacher == u.id()) "teacher" else "student"))) }))))
    },
  )
}

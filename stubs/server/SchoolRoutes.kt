// Stand-in for the app's backend API (classrooms, lessons, chat, evaluation, live class, management): the endpoints this part's screens call,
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
  val settings = HashMap<String, JsonObject>() // classroom id -> its saved settings
  val live = LinkedHashMap<Long, Pair<Long, JsonObject>>() // classroom id -> its teacher's user id and open session
  fun open(s: JsonObject) = (s.long("expires_time_at") ?: 0) > System.currentTimeMillis() / 1000
  fun form(cls: String) = seedList("evaluation_forms").find { it.long("class_id") == cls.toLongOrNull() }?.jsonObject
    ?: throw StubServer.HttpError(404, "No such classroom")
  val given = HashMap<Triple<Long, Long, Long>, MutableList<JsonObject>>() // (classroom, student, field) -> values given

  fun contacts(cls: Long?): List<JsonObject> {
    fun contact(id: Long, group: JsonElement, name: String, pic: JsonElement?, type: String, priority: Int, last: Map<String, JsonElement>?) =
      JsonObject(mapOf("contact_id" to JsonPrimitive(id), "class_id" to JsonPrimitive(cls), "group_id" to group, "name" to JsonPrimitive(name),
        "picture" to (pic ?: JsonNull), "type" to JsonPrimitive(type), "priority" to JsonPrimitive(priority),
        "last_message" to (last?.takeIf { it["text"] is JsonPrimitive && it["text"] !is JsonNull }
          ?.let { JsonObject(mapOf("user" to it["user"]!!, "text" to it["text"]!!)) } ?: JsonNull)))
    val groups = seedList("message_groups").filter { it.long("classroom_id") == cls }.map { it.jsonObject }
    val teacher = seedList("school_classes").find { it.long("class_id") == cls }?.jsonObject?.get("teacher")?.jsonObject
    return groups.map { g -> contact(0, g["id"]!!, (g["title"] as JsonPrimitive).content, g["bg_pic"], "group", 1, ofGroup(g["id"].toString()).firstOrNull()) } +
      listOfNotNull(teacher?.let { t -> contact(t.long("user_id") ?: 0, groups.firstOrNull()?.get("id") ?: JsonPrimitive(0),
        listOf("first_name", "last_name").mapNotNull { (t[it] as? JsonPrimitive)?.content }.joinToString(" "), t["avatar"], "teacher", 2, null) })
  }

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
    // contacts: per classroom its message groups (with their newest message) and its teacher (a private chat in the
    // classroom's group); the school's are those of all the user's classrooms
    route("GET school/classrooms/{}/contacts") { r, p -> me(r); ok(JsonArray(contacts(p[0].toLongOrNull()))) },
    route("GET school/contacts") { r, _ -> me(r); ok(JsonArray(seedList("school_classes").flatMap { contacts(it.long("class_id")) })) },
    // a classroom's last messages: its teacher (type 1, the private chat) and its message groups (type 2) with their
    // newest message; type 0 lists both
    route("GET message/last/{}/{}/{}/{}") { r, p ->
      me(r)
      val cls = p[0].toLongOrNull(); val type = p[1].toIntOrNull() ?: 0
      fun row(from: JsonElement, t: Int, title: String?, pic: JsonElement?, last: Map<String, JsonElement>?, state: Int) = JsonObject(mapOf(
        "from_id" to from, "type" to JsonPrimitive(t), "title" to JsonPrimitive(title), "pic" to (pic ?: JsonNull),
        "text" to (last?.get("text") ?: JsonNull), "group_state" to JsonPrimitive(state), "is_online" to JsonPrimitive(0),
        "created_at" to (last?.get("created_at") ?: JsonPrimitive(0))))
      val teacher = seedList("school_classes").find { it.long("class_id") == cls }?.jsonObject?.get("teacher")?.jsonObject
      val rows = listOfNotNull(teacher?.let { t -> row(t["user_id"]!!, 1, listOf("first_name", "last_name")
        .mapNotNull { (t[it] as? JsonPrimitive)?.content }.joinToString(" "), t["avatar"], null, 0) }) +
        seedList("message_groups").filter { it.long("classroom_id") == cls }.map { g ->
          val open = (g.jsonObject["messaging_status"]?.jsonObject?.get("state") as? JsonPrimitive)?.content == "open"
          row(g.jsonObject["id"]!!, 2, (g.jsonObject["title"] as? JsonPrimitive)?.content, g.jsonObject["bg_pic"],
            ofGroup(g.jsonObject["id"].toString()).firstOrNull(), if (open) 0 else 1)
        }
      ok(JsonArray(rows.filter { type == 0 || it.long("type") == type.toLong() }.drop(p[2].toIntOrNull() ?: 0).take(p[3].toIntOrNull() ?: rows.size)))
    },
    // classroom settings: the seed's class_settings (by classroom_id) until someone saves new ones (a multipart
    // PATCH, sent as POST with _method=PATCH; class_days comes comma-joined), then the saved ones
    route("GET school/classrooms/{}/settings") { r, p ->
      me(r)
      ok(settings[p[0]] ?: seedList("class_settings").find { it.long("classroom_id") == p[0].toLongOrNull() }
        ?.let { JsonObject(it.jsonObject - "classroom_id") } ?: JsonObject(emptyMap()))
    },
    route("POST school/classrooms/{}/settings") { r, p ->
      me(r)
      val days = r.str("class_days")?.split(",")?.map { JsonPrimitive(it.trim().toIntOrNull() ?: throw StubServer.HttpError(422, "class_days must be day numbers")) }
      val saved = JsonObject(mapOf("class_days" to (days?.let { JsonArray(it) } ?: JsonNull),
        "live_link" to JsonPrimitive(r.str("live_link")), "live_starts_time_at" to JsonPrimitive(r.str("live_starts_time_at"))) +
        listOf("live_waiting_time", "live_duration", "message_state").associateWith { JsonPrimitive(r.str(it)?.toIntOrNull() ?: 0) })
      settings[p[0]] = saved
      ok(saved)
    },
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
    // A classroom's evaluation form (seed), a student's evaluation given on one of its fields (kept, newest last), and
    // the student's report: each field with its latest value and the earlier ones as its history.
    route("GET classes/{}/evaluations") { _, p -> ok(JsonObject(form(p[0]) - "class_id")) },
    route("PATCH classes/{}/evaluations/{}") { r, p ->
      me(r)
      val field = form(p[0])["evaluations"]!!.jsonArray.find { it.long("id") == p[1].toLong() } ?: throw StubServer.HttpError(404, "No such evaluation")
      given.getOrPut(Triple(p[0].toLong(), r.need("user_id").toLong(), field.long("id")!!)) { mutableListOf() } += JsonObject(mapOf(
        "value" to JsonPrimitive(r.need("value")), "desc" to (r.body["description"] ?: JsonNull),
        "createdAt" to JsonPrimitive(System.currentTimeMillis() / 1000)))
      ok(JsonNull)
    },
    // a classroom's lessons and campaigns as a page of one element (path: classroom, page index, page size)
    route("GET school/lesson/all/{}/{}/{}") { r, p ->
      me(r)
      ok(itemPage(p[0].toLong(), "Lessons", seedList("school_lessons").filter { it.long("class_id") == p[0].toLong() }
        .map { item(it, "14:${it.long("id")}", 14) }, p[1].toInt()))
    },
    route("GET school/campaign/all/{}/{}/{}") { r, p ->
      me(r)
      val ids = seedList("school_campaigns").filter { it.long("school_id") == p[0].toLong() }.flatMap { it.jsonObject["ids"]!!.jsonArray }
      ok(itemPage(p[0].toLong(), "Campaigns", ids.map { byId("campaigns", it.toString()) }.map { item(it, "8:${it.long("id")}", 8) }, p[1].toInt()))
    },
    route("GET users/{}/classes/{}/evaluations") { _, p ->
      val u = users[p[0].toLong()] ?: throw StubServer.HttpError(404, "No such user")
      val rows = form(p[1])["evaluations"]!!.jsonArray.mapNotNull { f ->
        given[Triple(p[1].toLong(), p[0].toLong(), f.long("id")!!)]?.let { h -> JsonObject(mapOf("id" to f.jsonObject["id"]!!,
          "title" to f.jsonObject["title"]!!, "value" to h.last()["value"]!!, "desc" to h.last()["desc"]!!, "history" to JsonArray(h.reversed()))) } }
      ok(JsonObject(mapOf("user" to JsonObject(u.filterKeys { it in setOf("first_name", "last_name", "avatar", "mobile") }),
        "evaluations" to JsonArray(rows), "activities" to JsonArray(emptyList()),
        "total_value" to JsonPrimitive(rows.sumOf { (it["value"] as JsonPrimitive).content.toLongOrNull() ?: 0L }.toString()))))
    },
  )
}

/** A row of a list page: the row's id, title and description, opening [act]. */
internal fun item(row: JsonElement, act: String, type: Int) = JsonObject(mapOf("id" to row.jsonObject["id"]!!,
  "title" to (row.jsonObject["title"] ?: JsonNull), "desc" to (row.jsonObject["desc"] ?: JsonNull), "act" to JsonPrimitive(act),
  "dy_type" to JsonPrimitive(type), "bkm_conf" to JsonNull))

/** A list page (the classroom's lessons, campaigns or students): one element holding [items], none after page 0. */
internal fun itemPage(id: Long, title: String, items: List<JsonObject>, pageIndex: Int) = JsonObject(mapOf(
  "id" to JsonPrimitive(id), "type" to JsonPrimitive(0), "body" to JsonArray(if (pageIndex > 0) emptyList() else listOf(JsonObject(mapOf(
    "fid" to JsonPrimitive(id), "id" to JsonPrimitive(id), "page_id" to JsonPrimitive(id), "title" to JsonPrimitive(title),
    "config_id" to JsonPrimitive(2), "view_type" to JsonPrimitive(3), "e_all_pic" to JsonNull, "priority" to JsonPrimitive(1),
    "total_count" to JsonPrimitive(items.size), "items" to JsonArray(items)))))))

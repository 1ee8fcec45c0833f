// Stand-in for the app's backend API (notices, fenrania, settings, donate, works, winners, ...): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import java.util.WeakHashMap

private val donationsBy = WeakHashMap<StubServer, MutableList<JsonObject>>()

/** The donations the app asked for here (add/donation), in the order asked (each unpaid until its payment url, the
 *  bank's page, is opened). */
internal val StubServer.donations: MutableList<JsonObject>
    get() = synchronized(donationsBy) { donationsBy.getOrPut(this) { mutableListOf() } }

internal fun StubServer.otherScreensRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  // contact-us messages (the user's thread with the app's support: their posts and the answers to them), oldest first
  val contacts = mutableListOf<MutableMap<String, JsonElement>>()
  fun writer(c: Map<String, JsonElement>) = (c["user"] as JsonObject)["user_id"]?.let { (it as JsonPrimitive).longOrNull }
  fun myContact(r: StubServer.Req) = r.need("postid").let { id -> contacts.find { it["id"].toString() == id } }
      ?.takeIf { writer(it) == me(r).id() } ?: throw StubServer.HttpError(404, "No such post")
  return listOf(
    // contact us: the user's thread, newest first (form limit, offset); a post or a reply (replyto), edited, deleted
    route("POST contact/get") { r, _ ->
        val id = me(r).id()
        val thread = contacts.filter { c -> writer(c) == id || (c["parent"] as? JsonObject)?.let { writer(it) } == id }.reversed()
        ok(JsonArray(thread.drop(r.str("offset")?.toIntOrNull() ?: 0).take(r.str("limit")?.toIntOrNull() ?: thread.size).map { JsonObject(it) }))
    },
    route("POST contact/add") { r, _ ->
        val u = me(r)
        val parent = r.str("replyto")?.let { id -> contacts.find { it["id"].toString() == id } ?: throw StubServer.HttpError(404, "No such post") }
        val now = JsonPrimitive(System.currentTimeMillis() / 1000)
        val c = mutableMapOf<String, JsonElement>("id" to JsonPrimitive(nextId++), "user" to JsonObject(u.filterKeys { it in setOf("user_id", "first_name", "last_name", "avatar") }),
            "body" to JsonPrimitive(r.need("text")), "created_at" to now, "updated_at" to now,
            "parent" to (parent?.let { JsonObject(it.filterKeys { k -> k in setOf("id", "body", "user") }) } ?: JsonNull))
        contacts += c
        ok(JsonObject(c))
    },
    route("POST contact/edit/post") { r, _ ->
        val c = myContact(r)
        c["body"] = JsonPrimitive(r.need("text")); c["updated_at"] = JsonPrimitive(System.currentTimeMillis() / 1000)
        ok(JsonObject(c))
    },
    route("POST contact/del/post") { r, _ -> contacts.remove(myContact(r)); ok(JsonNull) },
    // donate: the one asked for by did, else the first
    route("POST get/donate") { r, _ ->
        ok(r.str("did")?.let { byId("donates", it) } ?: seedList("donates").firstOrNull() ?: JsonNull)
    },
    route("POST add/donation") { r, _ ->
        val amount = r.need("amount").toIntOrNull()?.takeIf { it > 0 } ?: throw StubServer.HttpError(422, "amount is not valid")
        // did 0: a gift to the app itself (the donate sheet's), else one of the donate campaigns
        if (r.need("did") != "0") byId("donates", r.need("did"))
        val id = nextId++
        donations += JsonObject(mapOf("id" to JsonPrimitive(id), "did" to JsonPrimitive(r.need("did")),
            "amount" to JsonPrimitive(amount), "desc" to (r.body["desc"] ?: JsonNull), "paid" to JsonPrimitive(false)))
        ok(JsonObject(mapOf("id" to JsonPrimitive(id), "payment_url" to JsonPrimitive("${url}site/pay/donation/$id"))))
    },
    // the bank's page for a donation's payment url: opening it pays the donation
    route("GET site/pay/donation/{}") { _, p ->
        val i = donations.indexOfFirst { (it["id"] as JsonPrimitive).content == p[0] }.takeIf { it >= 0 } ?: throw StubServer.HttpError(404, "No such donation")
        donations[i] = JsonObject(donations[i] + ("paid" to JsonPrimitive(true)))
        StubServer.Reply(200, bytes = "<html><body>Donation ${p[0]} is paid.</body></html>".toByteArray(), headers = mapOf("Content-Type" to "text/html"))
    },
    // night stories: the page of the list from offset, with the whole list's count
    route("GET content/fenrania/{}/{}") { _, p ->
        val all = seedList("night_stories")
        val page = all.drop(p[0].toInt()).take(p[1].toInt())
        StubServer.Reply(200, JsonObject(mapOf("status" to JsonPrimitive(0), "message" to JsonNull,
            "data" to JsonArray(page), "total_count" to JsonPrimitive(all.size))))
    },
    // winners of a campaign (parent type 0) or a competition (1)
    route("GET (campaign|competition)/winners/{}") { _, p ->
        val type = if (p[0] == "campaign") 0 else 1
        ok(seedList("winners").map { it.jsonObject }.find {
            (it["parent_type"] as? JsonPrimitive)?.content == "$type" && (it["parent_id"] as? JsonPrimitive)?.content == p[1]
        } ?: throw StubServer.HttpError(404, "No winners yet"))
    },
    // a page whose elements list their items (a shelf as a page: the game map screens, PAGE_ITEMS), items from offset
    route("GET get/shelf/aspage/{}/{}/{}") { _, p ->
        val page = byId("pages", p[0])?.jsonObject ?: throw StubServer.HttpError(404, "No such page")
        ok(JsonObject(page + ("body" to JsonArray((page["body"] as? JsonArray ?: JsonArray(emptyList())).map { e ->
            val items = e.jsonObject["items"] as? JsonArray ?: JsonArray(emptyList())
            JsonObject(e.jsonObject + ("items" to JsonArray(items.drop(p[1].toInt()).take(p[2].toInt()))))
        }))))
    },
    // a game map level's question set (NorvoTix), and the answers sent for it
    route("GET interactive/get/norvotix/{}") { _, p ->
        ok(byId("norvotix", p[0])?.jsonObject?.get("questions") ?: throw StubServer.HttpError(404, "No such question set"))
    },
    route("POST interactive/question/answers") { r, _ ->
        val set = r.need("id")
        byId("norvotix", set) ?: throw StubServer.HttpError(404, "No such question set")
        r.body["answers"] ?: throw StubServer.HttpError(422, "answers is required")
        // kept with what the background posts: the set's answers, by the user who sent them
        synchronized(this) { posted.getOrPut("interactive/question/answers") { mutableListOf() } += JsonObject(r.body + ("user_id" to JsonPrimitive(me(r).id()))) }
        ok(JsonNull)
    },
    route("GET get/tips") { _, _ -> ok(seedOf("tips")) },
    route("GET get/about") { _, _ -> ok(seedOf("about")) },
    // notices, newest first, those after last_time (seconds), paged by offset and limit
    route("POST get/notifs") { r, _ ->
        val since = r.str("last_time")?.toLongOrNull() ?: 0L
        val offset = r.str("offset")?.toIntOrNull() ?: 0
        val limit = r.str("limit")?.toIntOrNull() ?: 30
        ok(JsonArray(seedList("notices").map { it.jsonObject }
            .filter { ((it["created_at"] as? JsonPrimitive)?.longOrNull ?: 0L) > since }
            .sortedByDescending { (it["created_at"] as? JsonPrimitive)?.longOrNull ?: 0L }
            .drop(offset).take(limit)))
    },
  )
}

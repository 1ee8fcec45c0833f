// Stand-in for the app's backend API (Part 7-community: campaigns, competitions, paintings, cafe, comments, questions): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun StubServer.communityRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
    // comments by "type/id" of what they are about, oldest first; likes as (type/id, user id)
    val comments = LinkedHashMap<String, MutableList<MutableMap<String, JsonElement>>>()
    val likes = HashSet<Pair<String, Long>>()

    fun author(r: StubServer.Req) = me(r).let { u ->
        JsonObject(listOf("user_id", "first_name", "last_name", "age_group", "gender", "avatar", "country")
            .mapNotNull { k -> u[k]?.let { k to it } }.toMap())
    }
    fun comment(r: StubServer.Req, text: String?, voice: String? = null, length: String? = null): MutableMap<String, JsonElement> {
        val now = JsonPrimitive(System.currentTimeMillis() / 1000)
        return mutableMapOf("id" to JsonPrimitive(nextId++), "user" to author(r), "text" to JsonPrimitive(text),
            "voice" to JsonPrimitive(voice), "voice_length" to JsonPrimitive(length?.toLongOrNull()),
            "like_count" to JsonPrimitive(0), "created_at" to now, "updated_at" to now, "parent" to JsonNull)
    }
    fun find(id: String) = comments.values.flatten().find { it.long("id").toString() == id }
        ?: throw StubServer.HttpError(404, "No such comment")

    fun page(key: String, r: StubServer.Req) = seedList(key).let { all ->
        val from = r.str("offset")?.toIntOrNull() ?: 0
        JsonArray(all.drop(from).take(r.str("limit")?.toIntOrNull() ?: all.size))
    }

    return listOf(
        // campaigns and competitions: lists (form limit, offset) and single items, from the seed
        route("POST campaign") { r, _ -> ok(page("campaigns", r)) },
        route("GET campaign-v2/{}") { _, p -> ok(byId("campaigns", p[0])) },
        route("POST competition") { r, _ -> ok(page("competitions", r)) },
        route("GET competition/{}") { _, p -> ok(byId("competitions", p[0])) },
        route("GET comment/{}/{}/{}/{}") { r, p ->
            val from = p[2].toInt(); val size = p[3].toInt()
            val all = comments["${p[0]}/${p[1]}"].orEmpty().reversed()
            ok(JsonArray(all.drop(from).take(size).map { c ->
                JsonObject(c + ("i_liked" to JsonPrimitive(if ("${p[0]}/${c.long("id")}" to (r.userId ?: 0) in likes) 1 else 0)))
            }))
        },
        route("POST comment/add/{}/{}") { r, p ->
            comments.getOrPut("${p[0]}/${p[1]}") { mutableListOf() } += comment(r, r.need("text"))
            ok(JsonNull)
        },
        route("POST comment/add/{}/{}/{}") { r, p ->
            val parent = find(p[2])
            comments.getOrPut("${p[0]}/${p[1]}") { mutableListOf() } += comment(r, r.need("text")).also { it["parent"] = JsonObject(parent) }
            ok(JsonNull)
        },
        route("POST comment/edit/{}/{}") { r, p ->
            val c = find(p[1])
            if (c["user"]?.let { (it as JsonObject)["user_id"] } != JsonPrimitive(me(r).id())) throw StubServer.HttpError(403, "Not your comment")
            c["text"] = JsonPrimitive(r.need("text")); c["updated_at"] = JsonPrimitive(System.currentTimeMillis() / 1000)
            ok(JsonNull)
        },
        route("POST comment/voice/{}/{}") { r, p ->
            comments.getOrPut("${p[0]}/${p[1]}") { mutableListOf() } += comment(r, null, r.need("file"), r.str("length"))
            ok(JsonNull)
        },
        // the last slot is the "remove" flag the app sends (its like() passes remove = i_liked): 0 likes, 1 takes the
        // like back; a liked comment's like_count follows
        route("GET like/{}/{}/{}/{}") { r, p ->
            val key = "${p[0]}/${p[1]}" to me(r).id()
            val liking = p[3] != "1"
            val changed = if (liking) likes.add(key) else likes.remove(key)
            comments.values.flatten().find { it.long("id").toString() == p[1] }?.takeIf { changed }?.let { c ->
                c["like_count"] = JsonPrimitive((c.long("like_count") ?: 0) + if (liking) 1 else -1)
            }
            ok(JsonNull)
        },
    )
}

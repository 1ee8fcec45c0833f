// Stand-in for the app's backend API (campaigns, competitions, paintings, cafe, comments, questions): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.util.WeakHashMap

private val ratesBy = WeakHashMap<StubServer, HashMap<Pair<String, Long>, Int>>()

/** The users' rates (1..5) by ("type/id" of what is rated, user id): a content is type 1, a painting 3. */
private val StubServer.rates get() = synchronized(ratesBy) { ratesBy.getOrPut(this) { HashMap() } }

/** The rate of "type/id" [key] as the app reads it: the average, how many rated, how many gave each value 1..5
 *  (value_count), and the rate of [userId]. */
internal fun StubServer.rateOf(userId: Long?, key: String): Map<String, JsonElement> {
    val all = rates.filterKeys { it.first == key }.values
    return mapOf("average" to JsonPrimitive(if (all.isEmpty()) 0f else all.average().toFloat()), "count" to JsonPrimitive(all.size),
        "value_count" to JsonArray((1..5).map { v -> JsonPrimitive(all.count { it == v }) }),
        "my_rate" to JsonPrimitive(rates[key to (userId ?: 0)]))
}

/** A content (content/{id}) with its rate, for [userId]. */
internal fun StubServer.withRate(content: JsonElement, userId: Long?) =
    JsonObject(content.jsonObject + ("rate" to JsonObject(rateOf(userId, "1/${(content.jsonObject["id"] as JsonPrimitive).content}"))))

internal fun StubServer.communityRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
    // comments by "type/id" of what they are about, oldest first; likes as (type/id, user id)
    val comments = LinkedHashMap<String, MutableList<MutableMap<String, JsonElement>>>()
    val likes = HashSet<Pair<String, Long>>()
    // competition answers by (user id, competition id): the app's [{id, value}] list as it posted it
    val answers = HashMap<Pair<Long, String>, JsonArray>()
    // paintings (content metadata) by id, the seed's and those posted
    val paintings by lazy { seedList("paintings").map { it.jsonObject.toMutableMap() }.toMutableList() }
    // works sent to campaigns (POST campaign/file/), waiting for review (publish_state 0) until reviewed
    val campaignWorks = mutableListOf<MutableMap<String, JsonElement>>()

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

    fun pageOf(all: List<JsonElement>, r: StubServer.Req): JsonArray {
        val from = r.str("offset")?.toIntOrNull() ?: 0
        return JsonArray(all.drop(from).take(r.str("limit")?.toIntOrNull() ?: all.size))
    }
    fun rated(r: StubServer.Req, w: MutableMap<String, JsonElement>) = rateOf(r.userId, "3/${w.long("id")}").let {
        JsonObject(w + mapOf("rate" to it["average"]!!, "rate_count" to it["count"]!!, "my_rate" to it["my_rate"]!!))
    }
    fun work(id: String) = paintings.find { it.long("id").toString() == id } ?: throw StubServer.HttpError(404, "No such painting")
    // my_own lists the user's own paintings, else the accepted ones (state 2); type 0 asks for all types
    fun works(r: StubServer.Req, content: Long?): List<JsonElement> {
        val mine = r.str("my_own").let { it == "1" || it == "true" }
        val type = r.str("type")?.toLongOrNull() ?: 0
        return paintings.filter { w -> (content == null || w.long("content_id") == content) && (type <= 0 || w.long("type") == type) &&
            if (mine) w.long("userid") == me(r).id() else w.long("state") == 2L }.map { rated(r, it) }
    }

    return listOf(
        // campaigns and competitions: lists (form limit, offset) and single items, from the seed
        route("POST campaign") { r, _ -> ok(page("campaigns", r)) },
        route("GET campaign-v2/{}") { _, p -> ok(byId("campaigns", p[0])) },
        route("POST competition") { r, _ -> ok(page("competitions", r)) },
        // a work sent to a campaign: its fields and uploaded file (and artwork) kept, waiting for review
        route("POST campaign/file/?") { r, _ ->
            byId("campaigns", r.need("campaign_id"))
            val w = mutableMapOf("id" to JsonPrimitive(nextId++), "campaign_id" to JsonPrimitive(r.need("campaign_id").toLong()),
                "user" to author(r), "title" to JsonPrimitive(r.str("title")), "description" to JsonPrimitive(r.str("description")),
                "type" to JsonPrimitive(r.need("type").toInt()), "url" to JsonPrimitive(r.need("file")), "pic" to JsonPrimitive(r.str("artwork")),
                "publish_state" to JsonPrimitive(0), "like_count" to JsonPrimitive(0), "created_at" to JsonPrimitive(System.currentTimeMillis() / 1000))
            campaignWorks += w
            ok(JsonObject(w))
        },
        // a campaign's works of a list type (WorkSet.Type: 0 last published, 1 the user's own, 4 not reviewed yet;
        // 2 top and 3 winners: published ones), newest first, paged by limit and offset
        route("POST campaign/works/{}/{}/{}/{}") { r, p ->
            val type = p[1].toInt()
            val all = campaignWorks.filter { it.long("campaign_id") == p[0].toLong() }.filter { w ->
                when (type) { 1 -> (w["user"] as JsonObject)["user_id"] == JsonPrimitive(me(r).id()); 4 -> w.long("publish_state") == 0L
                    else -> w.long("publish_state") == 1L }
            }.reversed()
            ok(JsonArray(all.drop(p[3].toInt()).take(p[2].toInt()).map { JsonObject(it) }))
        },
        route("GET campaign/work/{}") { _, p ->
            ok(JsonObject(campaignWorks.find { it.long("id").toString() == p[0] } ?: throw StubServer.HttpError(404, "No such work")))
        },
        // a report of a post: the reason is one of the app config's report items, or 0 with the user's own text
        route("POST report/potentialviolating/byuser") { r, _ ->
            val reason = r.need("report_id").toLong()
            if (reason != 0L && seedObj("app_config")["reportviolatingitems"].let { it as? JsonArray }.orEmpty()
                    .none { (it as JsonObject)["id"] == JsonPrimitive(reason) }) throw StubServer.HttpError(422, "No such report reason")
            r.need("item_id").toLong(); r.need("section").toInt(); if (reason == 0L) r.need("title")
            // kept with what the background posts: the report as sent, by its user
            synchronized(this) { posted.getOrPut("report/potentialviolating/byuser") { mutableListOf() } += JsonObject(r.body + ("user_id" to JsonPrimitive(me(r).id()))) }
            ok(JsonNull)
        },
        // a question (the QUESTION action's screen), from the seed
        route("GET interactive/get/questioncontent/{}/0") { _, p -> ok(byId("interactive_questions", p[0])) },
        route("GET competition/{}") { _, p -> ok(byId("competitions", p[0])) },
        // a competition's questions (its id stands for its question set), the user's answers posted and read back
        route("GET competition/question/{}") { _, p -> ok(byId("competitions", p[0]).jsonObject["questions"] ?: JsonArray(emptyList())) },
        route("POST competition/answer") { r, _ ->
            val given = r.body["answers"] as? JsonArray ?: throw StubServer.HttpError(422, "answers is required")
            answers[me(r).id() to r.need("id")] = given
            ok(JsonNull)
        },
        route("GET competition/get/user/answer/{}") { r, p -> ok(answers[me(r).id() to p[0]] ?: JsonArray(emptyList())) },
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
        // a voice comment posted with its type alone: kept under its type
        route("POST comment/voice/{}") { r, p ->
            comments.getOrPut("${p[0]}/") { mutableListOf() } += comment(r, null, r.need("file"), r.str("length"))
            ok(JsonNull)
        },
        route("POST comment/voice/{}/{}") { r, p ->
            comments.getOrPut("${p[0]}/${p[1]}") { mutableListOf() } += comment(r, null, r.need("file"), r.str("length"))
            ok(JsonNull)
        },
        // paintings (content metadata, type 1): the seed's and those the app publishes (waiting for review until then);
        // my_own lists the user's own, else the accepted ones; a user's rate (1..5) is kept and averaged
        route("POST content/metadata") { r, _ -> ok(pageOf(works(r, null), r)) },
        route("POST content/metadata/{}") { r, p -> ok(pageOf(works(r, p[0].toLong()), r)) },
        route("GET content/metadata/{}") { r, p -> ok(rated(r, work(p[0]))) },
        route("POST content/metadata/add/{}") { r, p ->
            val w = mutableMapOf("id" to JsonPrimitive(nextId++), "content_id" to JsonPrimitive(p[0].toLong()),
                "userid" to JsonPrimitive(me(r).id()), "user" to author(r), "type" to JsonPrimitive(r.str("type")?.toInt() ?: 1),
                "title" to JsonPrimitive(r.str("title")), "desc" to JsonPrimitive(r.str("desc")), "state" to JsonPrimitive(1),
                "created_at" to JsonPrimitive(System.currentTimeMillis() / 1000))
            paintings += w
            ok(JsonObject(mapOf("id" to w["id"]!!)))
        },
        // the file of the user's latest painting that has none yet (the app posts it right after creating that one)
        route("POST content/metadata/attachment/add/?") { r, _ ->
            val w = paintings.lastOrNull { it.long("userid") == me(r).id() && it["attachments"] == null } ?: throw StubServer.HttpError(404, "No painting waits for a file")
            w["attachments"] = JsonArray(listOf(JsonObject(mapOf("index" to JsonPrimitive(0), "uri" to JsonPrimitive(r.need("file"))))))
            ok(JsonObject(w))
        },
        // a voice's files (content metadata type 2): one recording per image book page (i_val: the page's index)
        route("POST content/metadata/attachment/add/{}") { r, p ->
            val w = work(p[0]).takeIf { it.long("userid") == me(r).id() } ?: throw StubServer.HttpError(403, "Not your work")
            w["attachments"] = JsonArray((w["attachments"] as? JsonArray).orEmpty() + JsonObject(mapOf(
                "index" to JsonPrimitive(r.str("i_val")?.toIntOrNull() ?: 0), "uri" to JsonPrimitive(r.need("file")))))
            ok(JsonObject(w))
        },
        route("GET rate/{}/{}/{}") { r, p ->
            val key = "${p[0]}/${p[1]}"
            rates[key to me(r).id()] = p[2].toInt().coerceIn(1, 5)
            ok(JsonObject(rateOf(r.userId, key)))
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

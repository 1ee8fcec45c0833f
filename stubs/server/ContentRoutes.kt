// Stand-in for the app's backend API (Part 2-content: pages, contents, search, category, textbook, story, downloads): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt). Content sets (categories, tags, authors ...) are
// seed-content.json's "content_sets": {type, id, title, contents: [content ids]}.
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal fun StubServer.contentRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
    fun JsonElement.s(key: String) = (jsonObject[key] as? JsonPrimitive)?.contentOrNull
    fun words(q: String) = q.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
    fun hits(o: JsonElement, ws: List<String>) = listOf("title", "desc", "text").joinToString(" ") { o.s(it).orEmpty() }.lowercase()
        .let { text -> ws.isNotEmpty() && ws.all { it in text } }
    // Suggestion types 1..6 (tag, category, author, picer, narrator, publisher) are these set types; search hits of a
    // set have the type one higher (1 is a content).
    val setTypes = listOf("tags", "category", "author", "picer", "narrator", "publisher")
    fun sets() = seedList("content_sets")
    fun contentsOf(set: JsonElement?) = set?.jsonObject?.get("contents")?.jsonArray.orEmpty().map { byId("contents", it.jsonPrimitive.content) }
    fun window(list: List<JsonElement>, r: StubServer.Req) =
        list.drop(r.str("offset")?.toIntOrNull() ?: 0).take(r.str("limit")?.toIntOrNull() ?: list.size)
    fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { (k, v) ->
        k to when (v) { null -> JsonNull; is Number -> JsonPrimitive(v); else -> JsonPrimitive(v.toString()) } })
    fun contentHit(c: JsonElement) = obj("id" to c.s("id")!!.toLong(), "title" to c.s("title"), "description" to c.s("desc"), "type" to 1, "pic" to c.s("pic"))

    val viewLogs = mutableListOf<Pair<Long?, String>>() // (user, content id) of each opened download
    // Stories (seed-story.json): who has seen and who likes each story, per user id (0 when signed out)
    val storySeen = HashMap<String, MutableSet<Long>>()
    val storyLikes = HashMap<String, MutableSet<Long>>()
    fun story(s: JsonElement, user: Long): JsonElement = synchronized(storySeen) {
        val id = s.s("id")!!
        val likes = storyLikes[id].orEmpty()
        JsonObject(s.jsonObject + mapOf("seen" to JsonPrimitive(user in storySeen[id].orEmpty()),
            "like" to JsonPrimitive((s.s("like")?.toInt() ?: 0) + likes.size), "i_liked" to JsonPrimitive(user in likes)))
    }
    fun storyAction(r: StubServer.Req, id: String, of: HashMap<String, MutableSet<Long>>, add: Boolean): StubServer.Reply {
        val s = byId("stories", id)
        val user = r.userId ?: 0
        synchronized(storySeen) { of.getOrPut(id) { mutableSetOf() }.let { if (add) it += user else it -= user } }
        return ok(story(s, user))
    }
    return listOf(
        route("POST search/suggestion") { r, _ ->
            val ws = words(r.need("query"))
            ok(JsonArray(seedList("contents").filter { hits(it, ws) }.map {
                obj("id" to it.s("id")!!.toLong(), "title" to it.s("title"), "description" to it.s("desc"), "count" to null, "type" to 7, "pic" to it.s("pic"))
            } + sets().filter { hits(it, ws) && it.s("type") in setTypes }.map {
                obj("id" to it.s("id")!!.toLong(), "title" to it.s("title"), "description" to null,
                    "count" to contentsOf(it).size, "type" to setTypes.indexOf(it.s("type")) + 1, "pic" to it.s("pic"))
            }))
        },
        route("POST search") { r, _ ->
            val type = r.str("type")?.toIntOrNull() ?: 0
            val found = when {
                type == 7 -> listOf(byId("contents", r.need("id")))
                type in 1..6 -> contentsOf(sets().find { it.s("type") == setTypes[type - 1] && it.s("id") == r.need("id") })
                else -> seedList("contents").filter { hits(it, words(r.need("query"))) }
            }
            ok(JsonArray(window(found.map { contentHit(it) }, r)))
        },
        route("POST content/list") { r, _ ->
            val set = sets().find { it.s("type") == r.need("ftype") && it.s("id") == r.need("sid") }
            ok(JsonArray(window(contentsOf(set), r)))
        },
        route("POST content/related") { r, _ ->
            val id = r.need("cid")
            val related = sets().filter { s -> s.jsonObject["contents"]!!.jsonArray.any { it.jsonPrimitive.content == id } }
                .flatMap { contentsOf(it) }.distinctBy { it.s("id") }.filter { it.s("id") != id }
            ok(JsonArray(window(related, r)))
        },
        // the app logs a content whose download it finished
        route("GET interactive/setlog/questioncontent/{}/{}") { r, p ->
            byId("contents", p[0]) ?: throw StubServer.HttpError(404, "No such content")
            synchronized(viewLogs) { viewLogs += r.userId to p[0] }
            ok(JsonNull)
        },
        // a textbook (the trailing 1; 0 is a question's content)
        route("GET interactive/get/questioncontent/{}/1") { _, p -> ok(byId("textbooks", p[0])) },
        route("GET stories") { r, _ -> ok(JsonArray(seedList("stories").map { story(it, r.userId ?: 0) })) },
        route("POST stories/{}/see") { r, p -> storyAction(r, p[0], storySeen, true) },
        route("POST stories/{}/like") { r, p -> storyAction(r, p[0], storyLikes, true) },
        route("DELETE stories/{}/like") { r, p -> storyAction(r, p[0], storyLikes, false) },
        route("POST get/tags") { r, _ ->
            ok(JsonArray(window(sets().filter { it.s("type") == r.need("type") }.mapIndexed { i, s ->
                obj("id" to s.s("id")!!.toLong(), "title" to s.s("title"), "description" to s.s("desc"), "pic" to s.s("pic"), "priority" to i + 1)
            }, r)))
        },
    )
}

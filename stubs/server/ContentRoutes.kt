// Stand-in for the app's backend API (pages, contents, search, category, textbook, story, downloads): the endpoints this part's screens call,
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
    // Page management (the page editor's element editor and its select-contents screen). The items a page's editor
    // may put on an element are seed-pagemng.json's "mng_items": {page_id, kind (an Action id), ids} naming rows of
    // the seed list of that kind; the elements the editor saves and the items it adds are kept here, by page.
    val mngKinds = mapOf("1" to "contents", "8" to "campaigns", "14" to "lessons", "16" to "slides")
    val shelves = LinkedHashMap<Long, JsonObject>() // saved elements by id
    val positions = HashMap<Long, Int>() // element id -> its position on its page, as posted
    val published = HashMap<Long, Int>() // element id -> publish state, as posted
    val removedItems = HashSet<String>() // "kind/page/item" of removed campaigns, contents, slides
    val savedItems = LinkedHashMap<String, JsonObject>() // "kind/page/item" -> the item as its editor saved it
    val shelfItems = HashMap<Pair<Long, Long>, MutableList<JsonObject>>() // (page, element) -> its items; element 0: not saved yet
    fun shelf(id: String) = shelves[id.toLong()] ?: throw StubServer.HttpError(404, "No such element: $id")
    fun itemsOf(page: Long, element: Long) = shelfItems.getOrPut(page to element) { mutableListOf() }
    fun mngItem(kind: Int, id: Long): JsonObject {
        val row = byId(mngKinds[kind.toString()] ?: throw StubServer.HttpError(422, "Unknown item type $kind"), id.toString())
        return obj("id" to id, "title" to row.s("title"), "desc" to (row.s("desc") ?: row.s("description")), "pic" to row.s("pic"),
            "act" to "$kind:$id", "item_type" to kind, "dy_type" to kind, "publish_state" to 1, "hot_state" to 0)
    }
    fun learningPage(kind: String, id: String): StubServer.Reply {
        val page = seedList("learning_pages").find { it.s("kind") == kind && it.s("id") == id }
            ?: throw StubServer.HttpError(404, "No such $kind page: $id")
        val body = page.jsonObject["body"]!!.jsonArray.map { JsonObject(it.jsonObject + ("page_id" to JsonPrimitive(id.toLong()))) }
        return ok(JsonObject(page.jsonObject - "kind" + obj("id" to id.toLong(), "type" to 0) + ("body" to JsonArray(body))))
    }
    return listOf(
        route("POST mng/item/get/{}/{}") { r, p ->
            val ids = seedList("mng_items").filter { it.s("page_id") == p[1] && it.s("kind") == p[0] }
                .flatMap { it.jsonObject["ids"]!!.jsonArray.map { id -> id.jsonPrimitive.content } }.filter { "${p[0]}/${p[1]}/$it" !in removedItems }
            val rows = ids.map { savedItems["${p[0]}/${p[1]}/$it"] ?: byId(mngKinds[p[0]] ?: throw StubServer.HttpError(422, "Unknown item type ${p[0]}"), it) }
            val added = savedItems.filterKeys { it.startsWith("${p[0]}/${p[1]}/") && it.substringAfterLast('/') !in ids && it !in removedItems }.values
            ok(JsonArray(window(added.reversed() + rows, r)))
        },
        // a lesson, slide, content or campaign saved by its editor (path: kind, page): a new one (id 0) takes an id
        route("POST mng/item/set/{}/{}") { r, p ->
            if (r.str("title")?.trim().isNullOrEmpty()) throw StubServer.HttpError(422, "The item needs a title")
            val id = r.str("id")?.toLongOrNull()?.takeIf { it > 0 } ?: nextId++
            // an edited item keeps the fields the editor does not post (a new campaign: not open to comments)
            val base = savedItems["${p[0]}/${p[1]}/$id"] ?: mngKinds[p[0]]?.let { kind -> seedList(kind).find { it.s("id") == id.toString() } }?.jsonObject
                ?: if (p[0] == "8") obj("commenting_state" to 0) else JsonObject(emptyMap())
            val item = JsonObject(base + r.body + ("id" to JsonPrimitive(id)))
            savedItems["${p[0]}/${p[1]}/$id"] = item
            ok(item)
        },
        // a content's file (path: kind, content, page), stored on the page's saved content
        route("POST mng/{}/0/attachment/{}/{}/setmedia") { r, p ->
            val key = "${p[0]}/${p[2]}/${p[1]}"
            val item = savedItems[key] ?: throw StubServer.HttpError(404, "No such content on the page")
            val file = r.need("file")
            savedItems[key] = JsonObject(item + ("attachments" to JsonArray(listOf(obj("name" to file.substringAfterLast('/'), "url" to file)))))
            ok(obj("address" to file, "orgfilename" to file.substringAfterLast('/')))
        },
        // the lesson editor's categories under a category (0: the top ones)
        route("GET school/lesson/category/{}") { _, p ->
            ok(JsonArray(seedList("lesson_categories").filter { (it.s("parent_id") ?: "0") == p[0] }))
        },
        // an element saved by the editor: a new one (id 0) takes the items already added to the page's unsaved element
        route("POST mng/shelf/set") { r, _ ->
            val title = r.str("title")?.trim()
            if (title.isNullOrEmpty()) throw StubServer.HttpError(422, "The element needs a title")
            val page = r.need("page_id").toLong()
            val id = r.str("id")?.toLong()?.takeIf { it > 0 } ?: nextId++
            if (id !in shelves) itemsOf(page, id).addAll(shelfItems.remove(page to 0L).orEmpty())
            val items = itemsOf(page, id)
            val element = JsonObject(r.body + mapOf("id" to JsonPrimitive(id), "element_id" to JsonPrimitive(id), "title" to JsonPrimitive(title),
                "total_count" to JsonPrimitive(items.size), "items" to JsonNull))
            shelves[id] = element
            ok(JsonObject(element + ("items" to JsonArray(items))))
        },
        // a page's elements (its seed page's, then those the editor saved), in the order and publish states the
        // management screen posted
        route("GET mng/get/shelfs/{}/{}/{}/{}") { _, p ->
            val seeded = (seedList("pages").find { it.s("id") == p[0] }?.jsonObject?.get("body") as? JsonArray).orEmpty()
            val all = (seeded + shelves.values.filter { it.s("page_id") == p[0] }).mapIndexed { i, e ->
                val id = e.s("id")!!.toLong()
                JsonObject(e.jsonObject + mapOf("priority" to JsonPrimitive(positions[id] ?: i),
                    "publish_state" to JsonPrimitive(published[id] ?: e.s("publish_state")?.toInt() ?: 1)))
            }.sortedBy { it.s("priority")!!.toInt() }
            ok(JsonArray(all)) // path: page, page number, page size, type; a page holds few elements: all of them at once
        },
        route("POST mng/shelf/order/{}") { r, _ ->
            (r.body[""] as? JsonArray).orEmpty() // the posted list of {element_id, position}
                .forEach { positions[it.s("element_id")!!.toLong()] = it.s("position")!!.toInt() }
            ok(JsonNull)
        },
        route("POST mng/shelf/publish_state") { r, _ ->
            published[r.need("element_id").toLong()] = r.need("publish_state").toInt()
            ok(JsonNull)
        },
        // a campaign, content or slide removed from a page (path: kind, page, item)
        route("GET mng/item/remove/{}/{}/{}") { _, p ->
            if (!removedItems.add(p.joinToString("/"))) throw StubServer.HttpError(404, "This item is already removed")
            ok(JsonNull)
        },
        route("GET mng/shelf/get/{}/{}/{}/{}") { _, p ->
            val size = p[3].toInt()
            ok(JsonArray(itemsOf(p[1].toLong(), p[0].toLong()).drop(p[2].toInt() * size).take(size)))
        },
        // items added to an element (path: page, element, page type)
        route("POST mng/shelf/item/set/{}/{}/{}") { r, p ->
            val items = itemsOf(p[0].toLong(), p[1].toLong())
            val added = (r.body[""] as? JsonArray).orEmpty().map { rel ->
                val kind = rel.s("item_type")!!.toInt()
                items.removeAll { it.s("id") == rel.s("item_id") && it.s("item_type") == kind.toString() }
                val item = JsonObject(mngItem(kind, rel.s("item_id")!!.toLong()) + ("priority" to JsonPrimitive(items.size + 1)))
                items += item
                JsonObject(item + mapOf("element_id" to JsonPrimitive(p[1].toLong()), "page_id" to JsonPrimitive(p[0].toLong()), "bkm_conf" to JsonNull))
            }
            ok(JsonArray(added))
        },
        // new positions of an element's items (path: page)
        route("PUT mng/shelf/item/order/{}") { r, p ->
            val moved = (r.body[""] as? JsonArray).orEmpty()
            val list = itemsOf(p[0].toLong(), moved.firstOrNull()?.s("element_id")?.toLong() ?: 0L)
            moved.sortedBy { it.s("position")!!.toInt() }.forEach { m ->
                val at = list.indexOfFirst { it.s("id") == m.s("item_id") && it.s("item_type") == m.s("item_type") }
                if (at >= 0) list.add(m.s("position")!!.toInt().coerceIn(0, list.size - 1), list.removeAt(at))
            }
            ok(JsonNull)
        },
        // path: element, item, item type, page, page type
        route("GET mng/shelf/item/remove/{}/{}/{}/{}/{}") { _, p ->
            if (!itemsOf(p[3].toLong(), p[0].toLong()).removeAll { it.s("id") == p[1] && it.s("item_type") == p[2] })
                throw StubServer.HttpError(404, "No such item on the element")
            ok(JsonNull)
        },
        route("GET mng/shelf/remove/{}/{}") { _, p ->
            shelf(p[1]); shelves.remove(p[1].toLong()); shelfItems.remove(p[0].toLong() to p[1].toLong())
            ok(JsonNull)
        },
        route("POST mng/realtionitem/action") { r, _ ->
            val items = itemsOf(r.need("page_id").toLong(), r.need("element_id").toLong())
            val at = items.indexOfFirst { it.s("id") == r.need("item_id") && it.s("item_type") == r.need("item_type") }
            if (at < 0) throw StubServer.HttpError(404, "No such item on the element")
            items[at] = JsonObject(items[at] + ("publish_state" to JsonPrimitive(if (r.need("action") == "publish") 1 else 0)))
            ok(JsonNull)
        },
        // an item's hot state, switched in the element editor (path: account, 6, item, 1, new state), on every element holding it
        route("GET mng/sethotitem/{}/{}/{}/{}/{}") { _, p ->
            val holders = shelfItems.values.filter { list -> list.any { it.s("id") == p[2] } }
            if (holders.isEmpty()) throw StubServer.HttpError(404, "No such item on an element")
            holders.forEach { list -> list.replaceAll { if (it.s("id") == p[2]) JsonObject(it + ("hot_state" to JsonPrimitive(p[4].toInt()))) else it } }
            ok(JsonNull)
        },
        // a content's file removed by its editor (path: kind, content, page)
        route("POST mng/{}/0/attachment/{}/{}/removemedia") { _, p ->
            val key = "${p[0]}/${p[2]}/${p[1]}"
            val item = savedItems[key] ?: throw StubServer.HttpError(404, "No such content on the page")
            savedItems[key] = JsonObject(item - "attachments")
            ok(JsonNull)
        },
        // an element's image (the stub stores the uploaded file and answers its address)
        route("POST mng/{}/1/pic/{}/{}/setmedia") { r, _ -> ok(obj("address" to r.need("file"))) },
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
            ok(JsonArray(window(contentsOf(set), r).map { forUser(it, r.userId) }))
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
        // the learning pages (seed-learning.json's learning_pages by kind and id, with their page_config and header). A
        // page's elements are few and come in one answer: the trailing numbers (offset and limit, which the app's callers
        // send in either order; a season's grade and page, a chapter's section and page number) are not read.
        route("GET interactive/get/(catcourse|course|season|listlessons|chapters|chapter|listquestions)/{}/{}/{}") { _, p -> learningPage(p[0], p[1]) },
        route("GET interactive/get/catcourse/{}/{}") { _, _ -> learningPage("catcourse", "0") },
        // the review list (path: 12, category, page)
        route("GET interactive/get/listservay/{}/{}/{}") { _, p -> learningPage("listservay", p[1]) },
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

// Stand-in for the app's backend API (profile, profile edit, user profile, users management): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt). The profile carries the seed's extra fields
// (seed-profcomm.json: extra_profile_fields) with the values the user saved; areas, and the codes a user redeems
// (upgrade, school and organisation codes), come from the seed; bookmarks (contents, questions) and a page item's
// Leitner marks are kept per user.
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.util.WeakHashMap

private val keptBy = WeakHashMap<StubServer, MutableMap<String, MutableSet<List<Long>>>>()

/** Per user marks: "bookmarks" as (user, id, kind: 0 bookmark, 1 night story), "litner" as (user, cid, secid). */
private val StubServer.kept get() = synchronized(keptBy) { keptBy.getOrPut(this) { HashMap() } }
internal fun StubServer.bookmarks() = kept.getOrPut("bookmarks") { LinkedHashSet() }
internal fun StubServer.litner() = kept.getOrPut("litner") { LinkedHashSet() }

private fun JsonElement.s(key: String) = (jsonObject[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

/** The user's profile with the seed's extra fields, each with the value the user saved (an area's with its title). */
internal fun StubServer.profile(u: MutableMap<String, JsonElement>) = JsonObject(u + ("extra_profile_fields" to JsonArray(
    seedList("extra_profile_fields").map { f ->
        val value = u[f.s("key")!!] ?: JsonNull
        val title = seedList("areas").find { f.s("type") == "11" && it.s("id") == (value as? JsonPrimitive)?.content }?.s("title")
        JsonObject(f.jsonObject + mapOf("value" to value, "value_title" to (title?.let { JsonPrimitive(it) } ?: value)))
    })))

/** Keeps the posted values of the extra fields under their keys (a picture field's file part as its url). */
internal fun StubServer.setExtraFields(u: MutableMap<String, JsonElement>, body: Map<String, JsonElement>) {
    for (f in seedList("extra_profile_fields")) body[f.s("key")!!]?.let { u[f.s("key")!!] = it }
}

internal fun StubServer.profileRoutes() = listOf<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>>(
    // the signed-in user deletes the account (and its children)
    route("GET user/delete") { r, _ ->
        val id = me(r).id()
        users.values.removeAll { it.id() == id || it.long("parent_id") == id }
        ok(JsonNull)
    },
    // the avatar file part is stored under files/ and becomes the user's avatar url
    route("POST profile/setavatar/?") { r, _ ->
        val u = me(r)
        u["avatar"] = JsonPrimitive(r.need("file"))
        ok(JsonObject(mapOf("avatar" to u["avatar"]!!)))
    },
    route("POST profile/set/referralcode") { r, _ ->
        val u = me(r)
        u["referral_code"] = JsonPrimitive(r.need("code"))
        ok(JsonNull)
    },
    // areas (manategh) of province 8: the top ones, or one area's own
    route("GET get/manategh/8") { _, _ -> ok(JsonArray(seedList("areas").filter { it.s("parent_id") == null })) },
    route("GET get/manategh/8/{}") { _, p -> ok(JsonArray(seedList("areas").filter { it.s("parent_id") == p[0] })) },
    // codes: an upgrade code extends the subscription by its days, a school (teacher's) code joins its classroom, an
    // organisation code sets the user's organisation; each is the seed's and counts once for a user
    route("POST upgrade/user/bycode") { r, _ -> val u = me(r); val c = code(u, "upgrade_codes", r.need("code"))
        val now = System.currentTimeMillis() / 1000
        u["subscribe_expiration_time"] = JsonPrimitive(maxOf(now, u.long("subscribe_expiration_time") ?: 0) + c.s("days")!!.toLong() * 86400)
        ok(JsonNull)
    },
    route("POST school/adduser/bycode/mp") { r, _ -> val u = me(r); val c = code(u, "school_codes", r.need("code"))
        u["class_ids"] = JsonArray((u["class_ids"] as? JsonArray).orEmpty() + c.jsonObject["class_id"]!!)
        ok(JsonNull)
    },
    route("GET user/setorgancode/{}") { r, p -> val u = me(r); val c = code(u, "organ_codes", p[0])
        u["organ"] = c.jsonObject["title"]!!; u["set_o_code"] = JsonPrimitive(1)
        ok(JsonNull)
    },
    // bookmarks: the path's last part adds (1) or removes (0); the form's section 1 is a night story, else a bookmark
    route("POST content/bookmark/{}/{}") { r, p ->
        val mark = listOf(me(r).id(), p[0].toLong(), if (r.str("section") == "1") 1L else 0L)
        if (p[1] == "1") bookmarks() += mark else bookmarks() -= mark
        ok(JsonNull)
    },
    // the user's bookmarked contents of a section, latest first, by limit and offset
    route("POST content/bookmark/get") { r, _ ->
        val id = me(r).id(); val kind = r.str("section")?.toLongOrNull() ?: 0
        val all = bookmarks().filter { it[0] == id && it[2] == kind }.reversed()
            .mapNotNull { m -> seedList("contents").find { it.s("id") == m[1].toString() } }
        ok(JsonArray(all.drop(r.str("offset")?.toIntOrNull() ?: 0).take(r.str("limit")?.toIntOrNull() ?: all.size)))
    },
    // a page item's bookmark (its bkm_conf's cid and secid) turned on or off for the user: answers the new conf
    route("GET interactive/addto/litner/{}/{}") { r, p ->
        val conf = seedList("pages").flatMap { it.jsonObject["body"]?.jsonArray.orEmpty() }.flatMap { it.jsonObject["items"]?.jsonArray.orEmpty() }
            .flatMap { (it.jsonObject["bkm_conf"] as? JsonArray).orEmpty() }.find { it.s("cid") == p[0] && it.s("secid") == p[1] }
            ?: throw StubServer.HttpError(404, "No such bookmark")
        val mark = listOf(me(r).id(), p[0].toLong(), p[1].toLong())
        val on = if (mark in litner()) { litner() -= mark; 0 } else { litner() += mark; 1 }
        ok(JsonObject(conf.jsonObject + ("is_bookmarked" to JsonPrimitive(on))))
    },
)

/** A page as [user] sees it: each item's bookmark confs marked as that user's litner holds them (a reload keeps a mark). */
internal fun StubServer.withMarks(page: JsonElement, user: Long?): JsonElement {
    fun items(element: JsonElement) = JsonObject(element.jsonObject + ("items" to JsonArray(element.jsonObject["items"]?.jsonArray.orEmpty().map { item ->
        val confs = item.jsonObject["bkm_conf"] as? JsonArray ?: return@map item
        JsonObject(item.jsonObject + ("bkm_conf" to JsonArray(confs.map { c ->
            JsonObject(c.jsonObject + ("is_bookmarked" to JsonPrimitive(if (listOf(user, c.s("cid")?.toLong(), c.s("secid")?.toLong()) in litner()) 1 else 0)))
        })))
    })))
    val body = page.jsonObject["body"] as? JsonArray ?: return page
    return JsonObject(page.jsonObject + ("body" to JsonArray(body.map { items(it) })))
}

/** The seed's code of this kind, refused when unknown or already redeemed by the user. */
private fun StubServer.code(u: MutableMap<String, JsonElement>, kind: String, value: String): JsonElement {
    val c = seedList(kind).find { it.s("code").equals(value, true) } ?: throw StubServer.HttpError(422, "This code is not valid")
    val used = (u["codes"] as? JsonArray).orEmpty()
    if (JsonPrimitive(c.s("code")) in used) throw StubServer.HttpError(422, "This code is already used")
    u["codes"] = JsonArray(used + JsonPrimitive(c.s("code")))
    return c
}

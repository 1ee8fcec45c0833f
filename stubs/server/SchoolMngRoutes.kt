// Stand-in for the app's backend API (Part 6-school-messages: classroom management): the endpoints the management
// screens call, answered from seed data and the state kept here (see StubServer.kt). A classroom page's students
// (seed-h7schoolmng.json: mng_class_members) are listed; a teacher adds one by mobile (a person of mng_people) or
// removes one, and the list served afterwards shows the change. The page's elements (its seed page's body) are listed in
// the order and publish state the teacher posts; its campaigns, contents and slides (mng_items, by Action id) are listed
// and removed.
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

internal fun StubServer.schoolMngRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  fun JsonElement.long(key: String) = (jsonObject[key] as? JsonPrimitive)?.longOrNull
  val members by lazy { seedList("mng_class_members").map { it.long("page_id")!! to it.long("user_id")!! }.toMutableList() }
  fun person(mobile: String) = seedList("mng_people").find { (it.jsonObject["mobile"] as? JsonPrimitive)?.content == mobile.trimStart('0') }
    ?: throw StubServer.HttpError(404, "No user has this mobile number")
  fun page(r: StubServer.Req) = r.need("page_id").toLongOrNull() ?: throw StubServer.HttpError(422, "page_id is required")
  val positions = HashMap<Long, Int>() // element id -> its position on its page, as posted
  val published = HashMap<Long, Int>() // element id -> publish state, as posted
  val removed = HashSet<String>() // "kind/page/item" of removed campaigns, contents, slides
  fun slice(all: List<JsonElement>, limit: String?, offset: String?) =
    JsonArray(all.drop(offset?.toIntOrNull() ?: 0).take(limit?.toIntOrNull()?.takeIf { it > 0 } ?: all.size))

  return listOf(
    // a classroom page's students, a page of them by limit/offset
    route("POST school/member/get") { r, _ ->
      me(r)
      val ids = members.filter { it.first == page(r) }.map { it.second }
      val all = seedList("mng_people").filter { it.long("user_id") in ids }
      ok(JsonArray(all.drop(r.str("offset")?.toIntOrNull() ?: 0).take(r.str("limit")?.toIntOrNull() ?: all.size)))
    },
    // add (1) a student by mobile: answers the student; remove (0) one
    route("POST school/set/member/1") { r, _ ->
      me(r)
      val p = person(r.need("mobile")); val pair = page(r) to p.long("user_id")!!
      if (pair in members) throw StubServer.HttpError(409, "This student is already in the classroom")
      members += pair
      ok(p)
    },
    route("POST school/set/member/0") { r, _ ->
      me(r)
      val pair = page(r) to person(r.need("mobile")).long("user_id")!!
      if (!members.remove(pair)) throw StubServer.HttpError(404, "This student is not in the classroom")
      ok(JsonNull)
    },
    // the page's elements, in the posted order and publish states; posting an order or a state stores it
    route("GET mng/get/shelfs/{}/{}/{}/{}") { r, p ->
      me(r)
      val body = (byId("pages", p[0])?.jsonObject?.get("body") as? JsonArray).orEmpty().mapIndexed { i, e ->
        val id = e.long("id")!!
        JsonObject(e.jsonObject + mapOf("priority" to JsonPrimitive(positions[id] ?: i), "publish_state" to JsonPrimitive(published[id] ?: e.long("publish_state") ?: 1)))
      }.sortedBy { it.long("priority") }
      ok(slice(body, p[1], p[2]))
    },
    route("POST mng/shelf/order/{}") { r, _ ->
      me(r)
      (r.body[""] as? JsonArray).orEmpty() // the posted list of {element_id, position}
        .forEach { positions[it.long("element_id")!!] = it.long("position")!!.toInt() }
      ok(JsonNull)
    },
    route("POST mng/shelf/publish_state") { r, _ ->
      me(r)
      published[r.need("element_id").toLong()] = r.need("publish_state").toInt()
      ok(JsonNull)
    },
    // a page's campaigns (Action 8), contents (1) or slides (16); one removed
    route("POST mng/item/get/{}/{}") { r, p ->
      me(r)
      val all = seedList("mng_items").filter { it.long("kind").toString() == p[0] && it.long("page_id").toString() == p[1] }
        .map { it.jsonObject["item"]!! }.filter { "${p[0]}/${p[1]}/${it.long("id")}" !in removed }
      ok(slice(all, r.str("limit"), r.str("offset")))
    },
    route("GET mng/item/remove/{}/{}/{}") { r, p ->
      me(r)
      if (!removed.add(p.joinToString("/"))) throw StubServer.HttpError(404, "This item is already removed")
      ok(JsonNull)
    },
  )
}

// Stand-in for the app's backend API (classroom management): the endpoints the management
// screens call, answered from seed data and the state kept here (see StubServer.kt). A classroom page's students
// (seed-classroom-mng.json: mng_class_members) are listed; a teacher adds one by mobile (a person of mng_people) or
// removes one, and the list served afterwards shows the change. The page's elements, campaigns, contents and slides
// are listed, ordered and removed by the page-management routes (ContentRoutes.kt).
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

  return listOf(
    // a classroom page's students, a page of them by limit/offset
    route("POST school/member/get") { r, _ ->
      me(r)
      val ids = members.filter { it.first == page(r) }.map { it.second }
      val all = seedList("mng_people").filter { it.long("user_id") in ids }
      ok(JsonArray(all.drop(r.str("offset")?.toIntOrNull() ?: 0).take(r.str("limit")?.toIntOrNull() ?: all.size)))
    },
    // a classroom page's students as a list page (the mahd students page)
    route("GET get/mahd/userlist/{}") { r, p ->
      me(r)
      val ids = members.filter { it.first == p[0].toLong() }.map { it.second }
      ok(itemPage(p[0].toLong(), "Students", seedList("mng_people").filter { it.long("user_id") in ids }.map { u ->
        JsonObject(mapOf("id" to u.jsonObject["user_id"]!!, "title" to JsonPrimitive(listOf("first_name", "last_name")
          .mapNotNull { (u.jsonObject[it] as? JsonPrimitive)?.content }.joinToString(" ")), "dy_type" to JsonPrimitive(0), "bkm_conf" to JsonNull))
      }, 0))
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
  )
}

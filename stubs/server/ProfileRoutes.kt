// Stand-in for the app's backend API (Part 8-profile-user: profile, profile edit, user profile, users management): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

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
)

// Stand-in for the app's backend API (Part 8-profile-user: profile, profile edit, user profile, users management): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.profileRoutes() = listOf<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>>(
)

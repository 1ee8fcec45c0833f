// Stand-in for the app's backend API (Part 7-community: campaigns, competitions, paintings, cafe, comments, questions): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.communityRoutes() = listOf<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>>(
)

// Stand-in for the app's backend API (Part 9-other-screens: notices, fenrania, settings, donate, works, winners, ...): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.otherScreensRoutes() = listOf<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>>(
)

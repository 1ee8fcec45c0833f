// Stand-in for the app's backend API (Part 2-content: pages, contents, search, category, textbook, story, downloads): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.contentRoutes() = listOf<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>>(
)

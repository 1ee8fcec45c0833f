// Stand-in for the app's backend API (Part 10-background: sync, analytics, crash reports, push, event stream): the
// endpoints the app's background work calls, answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.backgroundRoutes() = listOf<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>>(
)

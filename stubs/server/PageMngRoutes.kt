// Stand-in for the app's backend API (Part 2-content, page management: elements and items of a page created, ordered and edited): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.pageMngRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  return listOf(
  )
}

// Stand-in for the app's backend API (Part 3-readers-players: epub, pdf, image book, audio, video, stream): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.readerRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  return listOf(
  )
}

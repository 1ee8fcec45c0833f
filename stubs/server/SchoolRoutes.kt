// Stand-in for the app's backend API (Part 6-school-messages: classrooms, lessons, chat, evaluation, live class, management): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.schoolRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  return listOf(
  )
}

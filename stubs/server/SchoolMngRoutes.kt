// Stand-in for the app's backend API (Part 6-school-messages: classroom management): the endpoints the management
// screens call, answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.schoolMngRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  return listOf(
  )
}

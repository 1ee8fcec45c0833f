// Stand-in for the app's backend API (Part 5-payment: wallet, bills, subscribe, transactions, orders, physical products): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

internal fun StubServer.paymentRoutes() = listOf<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>>(
)

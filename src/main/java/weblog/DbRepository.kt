package weblog

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.Weblog

/**
 * Stand-in for the service that receives a logged request for support (no such service is
 * reachable here, like the crash-report service): nothing is sent, and the answer is a failure
 * the weblog screen shows.
 */
object DbRepository {
    fun uploadWeblog(weblog: Weblog): Respond<Any?> =
        Respond(1, "weblog ${weblog.id} is not sent: no support service is reachable")
}

package weblog

import app.network.ApiSession
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.Weblog
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * Sends a logged request to the app's server for support (the code names no endpoint for it: "weblogs", as the crash
 * reports' "crash-reports"), answering the server's envelope; a failure is shown by the weblog screen.
 */
object DbRepository {
    suspend fun uploadWeblog(weblog: Weblog): Respond<Any?> = try {
        val response = ApiSession.client.post(resolveUrl("weblogs")) {
            contentType(ContentType.Application.Json)
            setBody(weblog)
        }
        if (response.status == HttpStatusCode.NoContent) Respond() else response.body<Respond<Any?>>()
    } catch (e: Throwable) {
        Respond(1, e.message)
    }
}

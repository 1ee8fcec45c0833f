package app.crash

import app.network.ApiSession
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.CrashReport
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * Posts a batch of stored crash reports to the app's server (the endpoint isn't named in the code: "crash-reports"),
 * answering the server's envelope; a failure leaves the reports stored for CrashReportUploader's next pass.
 */
object CrashReportSender {
    suspend fun send(reports: List<CrashReport>): Respond<Any?> = try {
        val response = ApiSession.client.post(resolveUrl("crash-reports")) {
            contentType(ContentType.Application.Json)
            setBody(reports)
        }
        if (response.status == HttpStatusCode.NoContent) Respond() else response.body<Respond<Any?>>()
    } catch (e: Throwable) {
        Respond(1, e.message)
    }
}

/*
 * Posts a ReportPost as JSON to the resolved report endpoint. Every outcome except cancellation
 * becomes a Respond instead of an exception. Callers read the result's code and message to tell
 * success from failure.
 */
package app.report

import app.network.ApiSession
import app.remote.MultipartUploader
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.ReportPost
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

class ReportPostUseCase:MultipartUploader() {

    suspend fun reportPost(reportPost: ReportPost?): Respond<Any?> {
        return try {
            val client = ApiSession.getClient()
            // resolveUrl turns the relative path into the full request URL.
            val url = resolveUrl("report/potentialviolating/byuser")

            val response: HttpResponse =
                client.post {
                    url(url)
                    contentType(ContentType.Application.Json)
                    setBody(reportPost)
                }
            // A 204 reply has no body to parse and counts as success. Any other status is parsed
            // as a Respond.
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                // A Respond with its default constructor values stands for the empty success.
                Respond<Any?>()
            } else {
                // The body is deserialized into Respond<Any?>, so its payload type is not checked
                // here. A parse failure falls to the Throwable branch and becomes code 1.
                response.body<Respond<Any?>>()
            }
        } catch (e: RedirectResponseException) {
            // A redirect reply gives code 1 with no message.
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException maps to code 500. The other failures return code 1, and only ClientRequestException keeps its
            // message.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            // A timeout gives code 1 with no message, the same as a redirect.
            Respond(1, null, null)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine still stops. This branch must come
            // before Throwable, which would otherwise turn it into a code 1 result.
            throw e
        } catch (e: Throwable) {
            // Any other error, including a body parse failure, ends here as code 1 with no
            // message.
            Respond(1, null, null)
        }
    }

}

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
import se.O_2
import se.S_2
import se.W_2
import se.e_2
import timber.log.Timber

class ReportPostUseCase:MultipartUploader() {

    suspend fun reportPost(reportPost: ReportPost?): Respond<Any?> {
        return try {
            val client = ApiSession.getClient()
            val url = resolveUrl("report/potentialviolating/byuser")

            val response: HttpResponse =
                client.post {
                    url(url)
                    contentType(ContentType.Application.Json)
                    setBody(reportPost)
                }
            // Only 200 counts as success, and its body is never read, so an empty reply cannot
            // fail parsing. Any other status is parsed as a Respond.
            if (response.status == HttpStatusCode.OK) {
                Timber.d("response is ok and not has content")
                Respond<Any?>()
            } else {
                response.body<Respond<Any?>>()
            }
        } catch (e: O_2) {
            Respond(1, null, null)
        } catch (e: e_2) {
            Respond(1, e.message, null)
        } catch (e: W_2) {
            // Only W_2 maps to code 500. The other failures return code 1, and only e_2 keeps its
            // message.
            Respond(500, e.message, null)
        } catch (e: S_2) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            // This catch-all stays last so the specific mappings above take priority.
            Respond(1, null, null)
        }
    }

}

package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.Work
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import logging.Logger
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

// Calls that list questions, fetch a work and fetch related content.
class ContentRemoteSource : ApiBase() {

    /**
     * Pages the questions of a content id. The path puts offset before limit, the reverse of the
     * parameter order.
     */
    suspend fun listQuestions(
        cid: Long,
        limit: Int,
        offset: Int,
    ): Respond<PageWithElements?> {
        // With cid 7, limit 20 and offset 40, the path is "interactive/get/listquestions/7/40/20".
        val endpoint = "interactive/get/listquestions/$cid/$offset/$limit"
        try {
            val response = ApiSession.client.get(buildUrl(endpoint)) {
                url { }
            }

            // An empty body yields a default respond.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }

            // This is reached only for statuses other than 204, so the no-content case is never
            // decoded.
            return response.body<Respond<PageWithElements?>>()
        } catch (exception: RedirectResponseException) {
            // Every failure becomes a Respond, not an exception. The code is 1, except for ServerResponseException,
            // which maps to 500. Only ClientRequestException and ServerResponseException keep the message.
            return Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            return Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            return Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (exception: Throwable) {
            // The catch-all comes last, so no exception from the request or decoding leaves this
            // function.
            return Respond(1, null, null)
        }
    }

    /**
     * Same status and failure handling as listQuestions.
     */
    suspend fun fetchWork(wid: Long): Respond<Work?> {
        val endpoint = "campaign/work/$wid"
        try {
            val response = ApiSession.client.get(buildUrl(endpoint)) {
                url { }
            }

            // An empty body yields a default respond.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }

            return response.body<Respond<Work?>>()
        } catch (exception: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            return Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            return Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (exception: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * Same failure mapping as listQuestions, but cid, limit and offset are sent as form fields,
     * not path segments.
     */
    suspend fun fetchRelatedContent(
        cid: Long,
        limit: Int,
        offset: Int,
    ): Respond<List<Content>?> {
        try {
            // Sent as a form post.
            val response = ApiSession.client.submitForm(
                buildUrl("content/related"),
                Parameters.build {
                    putParam("cid", cid)
                    putParam("limit", limit)
                    putParam("offset", offset)
                },
            )

            // An empty body yields a default respond.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }

            return response.body<Respond<List<Content>?>>()
        } catch (exception: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            return Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            return Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (exception: Throwable) {
            return Respond(1, null, null)
        }
    }
}

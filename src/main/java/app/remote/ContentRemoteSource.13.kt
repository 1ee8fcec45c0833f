package app.remote

import app.logging.Logger
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Question
import com.norletor.mahak.model.Textbook
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

class ContentRemoteSource : ApiBase() {

    /**
     * The try is the function's value and ends with a Throwable catch, so every failure comes back
     * as a Respond and nothing propagates to the caller.
     */
    suspend fun fetchInteractiveTextbook(chapterId: Long): Respond<Textbook?> = try {
        // Same path as fetchInteractiveQuestion except for the trailing 1 instead of 0, and the
        // body here is decoded as Textbook.
        val response = ApiSession.httpClient.get(buildApiUrl("interactive/get/questioncontent/$chapterId/1")) {
            s { }
        }
        when (response.status) {
            // A 204 has no body to decode, so an empty default Respond is returned.
            HttpStatusCode.NoContent -> {
                Logger.info("response is ok and not has content")
                Respond()
            }
            else -> response.body<Respond<Textbook?>>()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // Only ServerResponseException reports code 500. The other failures use 1, and only ClientRequestException and ServerResponseException keep the
        // message.
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: Throwable) {
        // This must stay the last clause, or it would catch the narrower types above first.
        Respond(1, null, null)
    }

    suspend fun fetchCompetitionQuestion(questionId: Long): Respond<List<Question>?> = try {
        val response = ApiSession.httpClient.get(buildApiUrl("competition/question/$questionId")) {
            s { }
        }
        when (response.status) {
            HttpStatusCode.NoContent -> {
                Logger.info("response is ok and not has content")
                Respond()
            }
            else -> response.body<Respond<List<Question>?>>()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

    suspend fun fetchInteractiveQuestion(questionId: Long): Respond<Question?> = try {
        val response = ApiSession.httpClient.get(buildApiUrl("interactive/get/questioncontent/$questionId/0")) {
            s { }
        }
        when (response.status) {
            HttpStatusCode.NoContent -> {
                Logger.info("response is ok and not has content")
                Respond()
            }
            else -> response.body<Respond<Question?>>()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: Throwable) {
        Respond(1, null, null)
    }
}

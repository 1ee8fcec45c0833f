package app.remote

import app.network.ApiSession

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Competition
import com.norletor.mahak.model.Suggestion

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

/**
 * Every call here returns a Respond and never rethrows; failures become code 1 or 500 with null
 * data, so callers check the code instead of catching.
 */
class ContentRemoteSource : ApiBase() {

    suspend fun getCompetition(id: Long): Respond<Competition?> {
        return try {
            val response = ApiSession.client.get(resolveUrl("competition/$id")) {
                putTimeOut()
            }
            // 204 carries no body, so an empty result is returned instead of parsing
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                // body() takes its target type from the return type, so the response must already
                // be a whole Respond envelope, not a bare model.
                response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only this branch reports 500; all other failures use code 1, and only this one and
            // ClientRequestException keep the message.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun searchSuggestions(query: String): Respond<List<Suggestion>?> {
        return try {
            // submitForm sends the query as a url-encoded POST form, not in the path.
            val response = ApiSession.client.submitForm(
                resolveUrl("search/suggestion"),
                Parameters.build {
                    append("query", query)
                }
            )
            // 204 carries no body, so an empty result is returned instead of parsing
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body()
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

    suspend fun getUserAnswer(id: Long): Respond<List<Competition.Answer>?> {
        return try {
            val response = ApiSession.client.get(resolveUrl("competition/get/user/answer/$id")) {
                putTimeOut()
            }
            // 204 carries no body, so an empty result is returned instead of parsing
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body()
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
}

package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Competition
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.WinnersData
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import timber.log.Timber

class ContentRemoteSource : ApiBase() {

    /**
     * Any failure is returned as a Respond instead of thrown, so callers only need to check the
     * code and message fields.
     */
    suspend fun getCompetitionWinners(id: Long): Respond<WinnersData?> {
        return try {
            val endpoint = "competition/winners/$id"
            val client: HttpClient = ApiSession.client
            val url = resolveUrl(endpoint)
            val response = client.get(url) {
                this.url { }
            }
            // A 204 has no body to deserialize, so a default Respond is returned instead of
            // calling body().
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            } else {
                return response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Every 5xx becomes code 500 whatever the actual status, while 4xx errors below become
            // code 1 with the exception message.
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (exception: Throwable) {
            // This must stay the last catch, because a Throwable handler placed earlier would take
            // every exception above.
            Respond(1, null, null)
        }
    }

    /**
     * Get lessons
     * Get list of lessons and interactive
     */
    suspend fun getLessons(
        id: Long,
        limit: Int,
        offset: Int
    ): Respond<PageWithElements?> {
        return try {
            // The path puts offset before limit, unlike the parameter order: id=7, limit=20,
            // offset=40 gives "interactive/get/listlessons/7/40/20".
            val endPoint = "interactive/get/listlessons/${id}/${offset}/${limit}"
            val client: HttpClient = ApiSession.client
            val url = resolveUrl(endPoint)
            val response = client.get(url) {
                this.url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            } else {
                return response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * submitForm sends a POST with a form-encoded body, unlike the GET requests above.
     */
    suspend fun getCompetitions(limit: Int, offset: Int): Respond<List<Competition>?> {
        return try {
            val client = ApiSession.client
            val endPoint = "competition"
            // limit and offset are sent as form parameters
            val response = client.submitForm(
                resolveUrl(endPoint),
                formParameters = Parameters.build {
                    appendParameter("limit", limit)
                    appendParameter("offset", offset)
                }
            )
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            } else {
                return response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }

}

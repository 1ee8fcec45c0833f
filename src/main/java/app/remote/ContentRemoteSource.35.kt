package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Content
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

// This excerpt of the remote content source holds three suspend calls: one that
// upgrades the user with a code, one that deletes a contact post, and one that fetches
// night stories. Each returns a Respond built from the server reply or from the error.
class ContentRemoteSource : ApiBase() {

    // Upgrade the user with the given code (sent as a form)
    suspend fun activateCode(code: String): Respond<Any?> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("upgrade/user/bycode")
            val queryParams = Parameters.build {
                append("code", code)
            }
            // submitForm sends the parameters as a url-encoded form body, not in the query string.
            val httpResult = client.submitForm(url, queryParams)

            // A 204 reply has no body, so decoding it would fail; an empty Respond stands in for
            // success instead.
            if (httpResult.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else
                httpResult.body<Respond<Any?>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException is reported as code 500; the other failures are reported as code 1.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            // This catch comes last because a catch for Throwable placed earlier would take every
            // failure before the specific catches could run. Nothing is rethrown, so callers
            // always get a Respond.
            Respond(1, null, null)
        }
    }
    // Delete the contact post with the given id (sent as a form)
    suspend fun deleteContact(
        id: Long
    ): Respond<Any?> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl(
                "contact/del/post"
            )
            val queryParams = Parameters.build {
                addParam(
                    "postid",
                    id
                )
            }
            val httpResult = client.submitForm(url, queryParams)

            if (httpResult.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else httpResult.body<Respond<Any?>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(
                1,
                e.message,
                null
            )
        } catch (e: ServerResponseException) {
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }
    // Fetch the night stories for the given type and id
    suspend fun getFenraNia(
        id: Int,
        genType: Int
    ): Respond<List<Content>?> {
        // genType comes before id in the path, so genType 2 and id 15 give
        // "content/fenrania/2/15".
        val path = "content/fenrania/$genType/$id"
        return try {
            val client = ApiSession.client
            val url = resolveUrl(
                path
            )
            val httpResult = client.get(url) {
                s(UrlConfig())
            }

            if (httpResult.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                // This return leaves the function directly, so the body decode below is skipped
                // for 204 replies.
                return Respond()
            }
            httpResult.body<Respond<List<Content>?>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(
                1,
                e.message,
                null
            )
        } catch (e: ServerResponseException) {
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

}

/*
 * Wraps the server's comment endpoints as suspend calls that return a Respond value instead of
 * throwing. Adding, editing and replying post a single "text" form field with submitForm. Listing
 * runs a GET built from the same URL helper. Every method handles outcomes in the same order: a
 * 204 yields an empty Respond, any other status is deserialized as Respond, and failures are
 * mapped to error codes. Coroutine cancellation is rethrown so callers still see it.
 */
package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Comment
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

/**
 * The helpers buildUrl and urlConfig are called unqualified, so they resolve through this class's
 * supertype.
 */
class CommentApi : MultipartUploader() {

    /**
     * Posts the form to a path made from type and id; for example, type 2 and id 15 give
     * "comment/add/2/15", which is passed to buildUrl.
     */
    suspend fun addComment(type: Int, id: Long, text: String): Respond<Any> {
        return try {
            val response: HttpResponse = ApiSession.client.submitForm(
                url = buildUrl("comment/add/$type/$id"),
                formParameters = Parameters.build { append("text", text) }
            )
            when {
                // A 204 reply has no body, so deserializing it would fail; the empty Respond() is
                // returned instead.
                response.status == HttpStatusCode.NoContent -> {
                    Timber.d("response is ok and not has content")
                    Respond()
                }

                else -> {
                    // Any other status is decoded as Respond; if the body cannot be decoded, the
                    // exception falls through to the Throwable branch below.
                    val result: Respond<Any> = response.body()
                    result
                }
            }
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerResponseException) {
            // Server-side failures are reported with 500 rather than 1, so callers can tell them
            // apart.
            Respond(500, ex.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            // Cancellation must propagate so the coroutine really stops; swallowing it here would
            // turn a cancelled call into an ordinary error result.
            if (ex is CancellationException) throw ex
            Respond(1, null, null)
        }
    }

    /**
     * Same flow as addComment, but posts to the "comment/edit/$type/$id" path.
     */
    suspend fun editComment(type: Int, id: Long, text: String): Respond<Any> {
        return try {
            val response: HttpResponse = ApiSession.client.submitForm(
                url = buildUrl("comment/edit/$type/$id"),
                formParameters = Parameters.build { append("text", text) }
            )
            when {
                response.status == HttpStatusCode.NoContent -> {
                    Timber.d("response is ok and not has content")
                    Respond()
                }

                else -> {
                    val result: Respond<Any> = response.body()
                    result
                }
            }
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            if (ex is CancellationException) throw ex
            Respond(1, null, null)
        }
    }

    /**
     * Reads one page of comments; for example, type 2, id 15, page 0 and size 20 request
     * "comment/2/15/0/20".
     */
    suspend fun getComments(type: Int, id: Long, page: Int, size: Int): Respond<List<Comment>> {
        return try {
            val response: HttpResponse = HttpStatement(
                HttpRequestBuilder().apply {
                    url(buildUrl("comment/$type/${id}/${page}/${size}"))
                    // This runs after the URL is set, so urlConfig works on the URL already built
                    // and may change it.
                    url {
                        urlConfig()
                    }
                    method = HttpMethod.Get
                },
                ApiSession.client
            ).execute()

            when {
                response.status == HttpStatusCode.NoContent -> {
                    Timber.d("response is ok and not has content")
                    Respond()
                }

                else -> {
                    // The list is decoded inside Respond using the full generic type, so the
                    // element type Comment is kept.
                    val result: Respond<List<Comment>> = response.body()
                    result
                }
            }
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            if (ex is CancellationException) throw ex
            Respond(1, null, null)
        }
    }

    /**
     * Adds replyTo as a third path segment; for example, type 2, id 15 and replyTo 7 give
     * "comment/add/2/15/7".
     */
    suspend fun addReply(type: Int, id: Long, replyTo: Long, text: String): Respond<Any> {
        return try {
            val response: HttpResponse = ApiSession.client.submitForm(
                url = buildUrl("comment/add/$type/$id/$replyTo"),
                formParameters = Parameters.build { append("text", text) }
            )
            when {
                response.status == HttpStatusCode.NoContent -> {
                    Timber.d("response is ok and not has content")
                    Respond()
                }

                else -> {
                    val result: Respond<Any> = response.body()
                    result
                }
            }
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            // Rethrown for the same reason as in addComment, so cancelling the caller also cancels
            // the request.
            if (ex is CancellationException) throw ex
            Respond(1, null, null)
        }
    }

}

package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.MainFooterItem
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemRel
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Each call returns a Respond instead of throwing, so callers only need to check the code and
 * message.
 */
class ContentRemoteSource : ApiBase() {

    suspend fun setShelfItem(
        shelfId: Long,
        bookId: Long,
        order: Int,
        itemsRel: List<PageItemRel>
    ): Respond<List<PageItem>?> {
        // The IDs and position go in the path in this order, e.g. shelf 5, book 12, order 3 gives
        // "mng/shelf/item/set/5/12/3".
        val path = "mng/shelf/item/set/$shelfId/$bookId/$order"
        return try {
            val client = ApiSession.getClient()
            val urls = resolveUrl(path)
            val response = client.post(urls) {
                contentType(ContentType.Application.Json)
                // The list is sent as the JSON body; an empty list is still sent.
                setBody(itemsRel)
            }
            when (response.status) {
                // A 204 has no body to read as Respond, so a default Respond is built instead of
                // calling body().
                HttpStatusCode.NoContent -> {
                    timber.log.Timber.d("response is ok and not has content")
                    Respond<List<PageItem>?>()
                }
                else -> response.body<Respond<List<PageItem>?>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException is reported as 500; the other failures use code 1, and only ClientRequestException and ServerResponseException
            // keep their message.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            // Must stay last, or the typed catches above would never run.
            Respond(1, null, null)
        }
    }

    suspend fun addNotation(
        bookId: Long,
        notationType: Int,
        selectedText: String,
        userNotation: String
    ): Respond<Any?> {
        return try {
            val client = ApiSession.getClient()
            val urls = resolveUrl("notation/add")
            // submitForm sends these fields as a URL-encoded POST body; bookId goes out as
            // content_id.
            val response = client.submitForm(
                urls,
                Parameters.build {
                    appendParam("content_id", bookId)
                    appendParam("quote", selectedText)
                    appendParam("type", notationType)
                    appendParam("text", userNotation)
                }
            )
            when (response.status) {
                HttpStatusCode.NoContent -> {
                    timber.log.Timber.d("response is ok and not has content")
                    Respond<Any?>()
                }
                else -> response.body<Respond<Any?>>()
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

    suspend fun getFooterItems(): Respond<List<MainFooterItem>?> {
        return try {
            val client = ApiSession.getClient()
            val urls = resolveUrl("get/pages")
            val response = client.get(urls) {
                url {
                    urlConfig()
                }
            }
            when (response.status) {
                HttpStatusCode.NoContent -> {
                    timber.log.Timber.d("response is ok and not has content")
                    Respond<List<MainFooterItem>?>()
                }
                else -> response.body<Respond<List<MainFooterItem>?>>()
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

package app.remote

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.location.Area
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement
import logging.Logger
import app.network.ApiSession

// Remote calls for shelf publishing, adding items to the Litner list and fetching
// the area list. Each call builds a request, sends it and maps the reply into a
// Respond, turning failures into error codes.
class ContentRemoteSource : ApiBase() {

    /**
     * update content[about privateShelf] state[private/public]
     */
    suspend fun publishShelfState(pageItem: JsonElement?): Respond<Any?> = try {
        val publishShelfState = UrlBuilder.build("mng/shelf/publish_state")
        val http = ApiSession.httpClient().preparePost(publishShelfState) {
            contentType(ContentType.Application.Json)
            setBody(pageItem)
        }.execute()

        // A 204 reply has no body to decode, so calling body() here would fail; an empty default
        // Respond is returned instead.
        if (http.status == HttpStatusCode.NoContent) {
            Logger.i("response is ok and not has content")
            Respond()
        } else {
            http.body<Respond<Any?>>()
        }
    } catch (ex: RedirectResponseException) {
        // 3xx replies land here and, like timeouts and any other failure, map to code 1 with no
        // message.
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        // 4xx replies keep the exception message so the caller can show or log it.
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        // Every 5xx reply is reported as 500 whatever its actual status, with the exception
        // message kept.
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: Throwable) {
        // This catch-all must stay last so the more specific handlers above still match first.
        Respond(1, null, null)
    }

    suspend fun addToLitner(entryId: Long, medId: Long): Respond<PageItem.BookmarkConf> = try {
        // The path takes entryId first and medId second, so the two arguments must not be swapped.
        val addToLitnerUrl = UrlBuilder.build("interactive/addto/litner/${entryId}/$medId")
        val http = ApiSession.httpClient().prepareGet(addToLitnerUrl) {
            url { }
        }.execute()
        // Same 204 handling as in publishShelfState.
        if (http.status == HttpStatusCode.NoContent) {
            Logger.i("response is ok and not has content")
            Respond()
        } else {
            http.body<Respond<PageItem.BookmarkConf>>()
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
        Respond(1, null, null)
    }

    suspend fun fetchAreas(): Respond<List<Area>> = try {
        val url = UrlBuilder.build("get/manategh/8")
        val http = ApiSession.httpClient().prepareGet(url) {
            url { }
        }.execute()
        if (http.status == HttpStatusCode.NoContent) {
            Logger.i("response is ok and not has content")
            Respond()
        } else {
            http.body<Respond<@JvmSuppressWildcards List<Area>>>()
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
        Respond(1, null, null)
    }
}

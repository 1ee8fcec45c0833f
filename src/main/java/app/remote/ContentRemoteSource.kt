package app.remote

import app.logging.AppLogging
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.ElementItemPosition
import com.norletor.mahak.model.PageWithElements
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

class ContentRemoteSource : ApiBase() {

    /**
     * Sends the item positions for one shelf as a JSON PUT body. Failures come back as a Respond
     * with an error code rather than being thrown.
     */
    suspend fun setShelfItemOrder(
        shelfId : Long,
        childListOrderMap: List<ElementItemPosition>
    ): Respond<Any?> = try {
        val response = ApiSession.client.put(resolveUrl("mng/shelf/item/order/$shelfId")) {
            contentType(ContentType.Application.Json)
            setBody(childListOrderMap)
        }
        // A 204 reply has no body to decode, so an empty Respond() is returned instead of reading
        // one.
        if (response.status == HttpStatusCode.NoContent)  {
            AppLogging.log("response is ok and not has content")
            Respond()
        } else {
            response.body()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // server side failures are reported with code 500
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: Throwable) {
        // Anything not caught above also maps to code 1, so callers never see an exception from
        // this call.
        Respond(1, null, null)
    }

    /**
     * Follows the same 204 and error-code handling as setShelfItemOrder.
     */
    suspend fun getPage(pageId: Long): Respond<PageWithElements?> = try {
        val response = ApiSession.client.get(resolveUrl("get/page/$pageId")) {
            url(UrlConfig())
        }
        if (response.status == HttpStatusCode.NoContent)  {
            AppLogging.log("response is ok and not has content")
            Respond()
        } else {
            response.body()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // server side failures are reported with code 500
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

}

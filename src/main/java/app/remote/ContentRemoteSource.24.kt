package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageWithElements
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

class ContentRemoteSource : ApiBase() {

    /** دریافت آیتم با id از سرور. */
    suspend fun fetchItemById(url: String, id: Long): Respond<Any> {
        return try {
            val client = ApiSession.client
            // The id is sent as a form parameter
            val response = client.submitForm(
                resolveUrl(url),
                Parameters.build { appendParameter("id", id) }
            )
            // A 204 response has no body to decode, so a default Respond is returned instead of
            // calling body().
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<Any>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // ServerResponseException is the only failure reported as code 500, with its message kept; every other
            // failure returns code 1.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            // This catch comes last, so the specific handlers above match first. Any other error
            // still becomes a Respond with code 1, so callers get a value rather than an
            // exception.
            Respond(1, null, null)
        }
    }

    /** دریافت لیست نظرسنجی‌ها. */
    suspend fun fetchSurveyList(): Respond<PageWithElements> {
        return try {
            val client = ApiSession.client
            val response = client.get(resolveUrl("interactive/get/listservay/12/-1/0"))
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<PageWithElements>>()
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

    /** حذف یک قلم از قفسه. */
    suspend fun removeFromShelf(shelfId: Long, elementId: Long): Respond<Any> = try {
        // Both ids go into the URL path, in this order: shelf first, then element.
        val query = "mng/shelf/remove/$shelfId/$elementId"
        val client = ApiSession.client
        val response = client.get(resolveUrl(query))
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()
        } else {
            response.body<Respond<Any>>()
        }
    } catch (e: RedirectResponseException) { Respond(1, null, null) }
    catch (e: ClientRequestException) { Respond(1, e.message, null) }
    catch (e: ServerResponseException) { Respond(500, e.message, null) }
    catch (e: HttpRequestTimeoutException) { Respond(1, null, null) }
    catch (e: Throwable) { Respond(1, null, null) }

}

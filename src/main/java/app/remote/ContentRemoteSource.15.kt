package app.remote

import app.logging.Logger
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Contact
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.UserNotif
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

    /**
     * Never throws: any failure, including a failed body conversion, is returned as a Respond with
     * code 1 or 500.
     */
    suspend fun getSchoolActivity(memberId: Long): Respond<PageWithElements> = try {
        val url = resolveUrl("school/member/show/activity/$memberId")
        val response = ApiSession.client.get(url) {
            url { }
        }
        // A 204 has no body to deserialize, so a default Respond is returned instead of reading
        // one.
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()
        } else {
            // A null body makes this cast throw, and the Throwable handler then turns it into code
            // 1.
            response.body<Respond<PageWithElements>?>() as Respond<PageWithElements>
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // Only ServerResponseException gives code 500; every other failure gives code 1, and only ClientRequestException and ServerResponseException keep the
        // exception message.
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

    suspend fun getContacts(
        limit: Int,
        offset: Int
    ): Respond<List<Contact?>> = try {
        val url = resolveUrl("contact/get")
        // submitForm sends limit and offset as a URL-encoded form body in a POST, not as query
        // parameters.
        val response = ApiSession.client.submitForm(
            url,
            formParameters = Parameters.build {
                apiParam("limit", limit)
                apiParam("offset", offset)
            }
        )
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond<List<Contact?>>()
        } else {
            response.body<Respond<List<Contact?>>?>() as Respond<List<Contact?>>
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

    suspend fun getUserNotifications(): Respond<UserNotif> = try {
        val url = resolveUrl("user/notifications")
        val response = ApiSession.client.get(url) {
            url { }
        }
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond<UserNotif>()
        } else {
            response.body<Respond<UserNotif>?>() as Respond<UserNotif>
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

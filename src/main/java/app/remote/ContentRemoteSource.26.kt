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
import timber.log.Timber

class ContentRemoteSource : ApiBase() {

    /**
     * Sends page_id and mobile as a form. Failures are never thrown: ServerResponseException becomes code 500, every
     * other failure becomes code 1, and only ClientRequestException and ServerResponseException keep the exception message.
     */
    suspend fun fetchSchoolMember(pageId: Long, mobile: String): Respond<Any> {
        return try {
            val call = ApiSession.client.submitForm(
                url = resolveUrl("school/set/member/0"),
                formParameters = Parameters.build {
                    putParam("page_id", pageId)
                    append("mobile", mobile)
                },
            )

            // A 204 reply has no body to decode, so an empty Respond is returned instead.
            if (call.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            call.body<Respond<Any>>()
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
            // This comes last so the specific types above match first.
            Respond(1, null, null)
        }
    }

    suspend fun getChaptersBySeason(id: Long, type: Int, subject: Int): Respond<PageWithElements> {
        return try {
            // Path segments are ordered id, subject, type, which is not the parameter order.
            val call = ApiSession.client.get(resolveUrl("interactive/get/chapters/byseason/$id/$subject/$type")) {
                s { }
            }

            // Same 204 handling as for the member request.
            if (call.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }
            call.body<Respond<PageWithElements>>()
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

    suspend fun getBookmarkContent(id: Long, activity: Int, section: Int): Respond<Any> {
        return try {
            val call = ApiSession.client.submitForm(
                url = resolveUrl("content/bookmark/$id/$section"),
                formParameters = Parameters.build {
                    // The form field named section takes activity, while the path carries section.
                    putParam("section", activity)
                },
            )

            if (call.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            call.body<Respond<Any>>()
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

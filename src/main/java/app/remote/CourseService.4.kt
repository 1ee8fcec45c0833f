package app.remote

import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.PaymentResponse
import io.ktor.client.call.body
import io.ktor.client.request.accept
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import timber.log.Timber

class CourseService : ApiBase() {

    /**
     * Returns null both for a 204 and for any thrown error, so a null result does not tell the
     * caller which one happened.
     */
    suspend fun requestText(url: String): String? {
        return try {
            val customHttpClient = ApiSession.apiClient
            val response = customHttpClient.request(url) {
                accept(ContentType.Text.Plain)
                method = HttpMethod.Get
            }.body<HttpResponse>()
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                null
            } else {
                response.body<String?>()
            }
        } catch (error: Throwable) {
            Timber.e(error)
            null
        }
    }

    /**
     * Caught errors are not rethrown; each one becomes a Respond with a code and, for some error
     * types, a message.
     */
    suspend fun payCourseCertificate(courseId: Long, certificateId: Long): Respond<PaymentResponse?> {
        return try {
            val customHttpClient = ApiSession.apiClient
            customHttpClient.request(
                UrlBuilder.resolveUrl(
                    path = "lms/courses/${courseId}/certificates/${certificateId}/pay",
                )
            ) {
                s(CoursePayRequestConfig())
                method = HttpMethod.Get
            }.also { response ->
                if (response.status == HttpStatusCode.NoContent) {
                    Timber.d("response is ok and not has content")
                    // `also` is inline, so this return leaves payCourseCertificate itself. On a
                    // 204 the body is never read and the caller gets a default Respond.
                    return Respond()
                }
            }.body<Respond<PaymentResponse?>>()
        // Server errors are reported with code 500, every other failure with code 1.
        } catch (error: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (error: io.ktor.client.plugins.ClientRequestException) {
            // Only this error type carries its message through; the other code-1 cases return no
            // message.
            return Respond(1, error.message, null)
        } catch (error: ServerResponseException) {
            return Respond(500, error.message, null)
        } catch (error: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (error: Throwable) {
            // This must stay the last clause, because catch clauses are tried in order.
            return Respond(1, null, null)
        }
    }

    suspend fun payMasterCourseCertificate(masterCourseId: Long, certificateId: Long): Respond<PaymentResponse?> {
        return try {
            val customHttpClient = ApiSession.apiClient
            customHttpClient.request(
                UrlBuilder.resolveUrl(
                    path = "lms/master_course/${masterCourseId}/certificates/${certificateId}/pay",
                )
            ) {
                s(MasterCoursePayRequestConfig())
                method = HttpMethod.Get
            }.also { response ->
                if (response.status == HttpStatusCode.NoContent) {
                    Timber.d("response is ok and not has content")
                    // This is the same non-local return: a 204 yields a default Respond without
                    // reading the body.
                    return Respond()
                }
            }.body<Respond<PaymentResponse?>>()
        // Server errors are reported with code 500, every other failure with code 1.
        } catch (error: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (error: io.ktor.client.plugins.ClientRequestException) {
            return Respond(1, error.message, null)
        } catch (error: ServerResponseException) {
            return Respond(500, error.message, null)
        } catch (error: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (error: Throwable) {
            return Respond(1, null, null)
        }
    }

}

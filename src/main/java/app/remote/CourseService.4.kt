package app.remote

import Fe.C_2
import Fe.h_2
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.PaymentResponse
import io.ktor.client.call.body
import io.ktor.client.request.accept
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import se.O_2
import se.S_2
import se.W_2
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
                accept(h_2.d_2.a.b())
                method = C_2.b.c()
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
                method = C_2.b.c()
            }.also { response ->
                if (response.status == HttpStatusCode.NoContent) {
                    Timber.d("response is ok and not has content")
                    // `also` is inline, so this return leaves payCourseCertificate itself. On a
                    // 204 the body is never read and the caller gets a default Respond.
                    return Respond()
                }
            }.body<Respond<PaymentResponse?>>()
        // Server errors are reported with code 500, every other failure with code 1.
        } catch (error: O_2) {
            return Respond(1, null, null)
        } catch (error: se.e_2) {
            // Only this error type carries its message through; the other code-1 cases return no
            // message.
            return Respond(1, error.message, null)
        } catch (error: W_2) {
            return Respond(500, error.message, null)
        } catch (error: S_2) {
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
                method = C_2.b.c()
            }.also { response ->
                if (response.status == HttpStatusCode.NoContent) {
                    Timber.d("response is ok and not has content")
                    // This is the same non-local return: a 204 yields a default Respond without
                    // reading the body.
                    return Respond()
                }
            }.body<Respond<PaymentResponse?>>()
        // Server errors are reported with code 500, every other failure with code 1.
        } catch (error: O_2) {
            return Respond(1, null, null)
        } catch (error: se.e_2) {
            return Respond(1, error.message, null)
        } catch (error: W_2) {
            return Respond(500, error.message, null)
        } catch (error: S_2) {
            return Respond(1, null, null)
        } catch (error: Throwable) {
            return Respond(1, null, null)
        }
    }

}

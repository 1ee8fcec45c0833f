package app.remote

import app.lms.model.Certificate
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

// Certificate and address requests: each builds a request, sends it and turns
// the response into a Respond.
class CourseService : ApiBase() {

    suspend fun addCertificateAddress2(masterCourceId: Long, certificateId: Long, addressId: Long): Respond<Certificate> {

        // The body holds one field. For example, addressId 42 sends {"user_address_id":42}.
        val address = buildJsonObject { put("user_address_id", addressId) }

        val url = "lms/master_course/$masterCourceId/certificates/$certificateId/add-address"
        // No exception leaves this method: ServerResponseException becomes code 500 with its message, ClientRequestException becomes code
        // 1 with its message, and every other failure becomes code 1 with no message. The specific
        // catches must stay ahead of Throwable, or they would never be reached.
        try {
            val httpClient = ApiSession.client
            val urlString = resolveUrl(url)
            val requestBuilder = HttpRequestBuilder().apply {
                url(urlString)
                contentType(ContentType.Application.Json)
                setBody(address)
                method = HttpMethod.g()
            }
            val call = HttpStatement(requestBuilder, httpClient)
            val response = call.execute()

            // A 204 reply has no body, so decoding it would fail. A default Respond is returned
            // instead.
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            return response.body<Respond<Certificate>>()

        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * This method works like addCertificateAddress2: same flow, 204 handling and error codes. It
     * sends an empty body to the physical certificate path.
     */
    suspend fun getPhysicalCertificate(courseId: Long): Respond<Certificate> {
        // An empty JSON object is still sent, so the body matches the declared JSON content type.
        val address = buildJsonObject {}

        val url = "lms/courses/$courseId/certificates/physical"
        try {
            val httpClient = ApiSession.client
            val urlString = resolveUrl(url)
            val requestBuilder = HttpRequestBuilder().apply {
                url(urlString)
                contentType(ContentType.Application.Json)
                setBody(address)
                method = HttpMethod.f()
            }
            val call = HttpStatement(requestBuilder, httpClient)
            val response = call.execute()

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            return response.body<Respond<Certificate>>()

        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * This differs from getPhysicalCertificate only in the final path segment, "virtual".
     */
    suspend fun getVirtualCertificate(courseId: Long): Respond<Certificate> {

        val address = buildJsonObject {}

        val url = "lms/courses/$courseId/certificates/virtual"
        try {
            val httpClient = ApiSession.client
            val urlString = resolveUrl(url)
            val requestBuilder = HttpRequestBuilder().apply {
                url(urlString)
                contentType(ContentType.Application.Json)
                setBody(address)
                method = HttpMethod.f()
            }
            val call = HttpStatement(requestBuilder, httpClient)
            val response = call.execute()

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            return response.body<Respond<Certificate>>()

        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

}

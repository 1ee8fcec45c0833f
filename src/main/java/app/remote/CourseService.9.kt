package app.remote

import app.lms.model.Certificate
import app.lms.model.Chapter
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import oe.b_2
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

class CourseService:  ApiBase() {
    /**
     * Requests the physical certificate for course id. Failures come back as a Respond rather than
     * an exception: code 500 with the message for ServerResponseException, code 1 with the message for ClientRequestException, and code 1
     * with no message otherwise.
     */
    suspend fun getPhysicalCertificate2(id: Long): Respond<Certificate> {
        val url : String = "lms/master_course/$id/certificates/physical";
        // The POST carries an empty JSON object, "{}", so the course is named only in the path.
        val body: JsonObject = buildJsonObject { };
        return try {
            val client: HttpClient = ApiSession.getClient()
            var res = client.post(UrlBuilder.build(url)) {
                contentType(ContentType.Application.Json);
                setBody(body);
            };
            // A 204 has no body to decode, so an empty Respond is returned before body() is
            // called.
            if (res.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond();
            }
            res.body<Respond<Certificate>>();
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null);
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null);
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null);
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null);
        } catch (ex: Throwable) {
            Respond(1, null, null);
        }
    }

    /**
     * Same request and error mapping as getPhysicalCertificate2, on the virtual endpoint.
     */
    suspend fun getVirtualCertificate2(id: Long): Respond<Certificate> {
        val url : String = "lms/master_course/$id/certificates/virtual";
        val body: JsonObject = buildJsonObject { };
        return try {
            val client: HttpClient = ApiSession.getClient()
            var res = client.post(UrlBuilder.build(url)) {
                contentType(ContentType.Application.Json);
                setBody(body);
            };
            if (res.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond();
            }
            res.body<Respond<Certificate>>();
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null);
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null);
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null);
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null);
        } catch (ex: Throwable) {
            Respond(1, null, null);
        }
    }

    suspend fun fetchByKey(key: String, clsSettings: b_2): Respond<*> {
        return this.sendRequest(key, clsSettings)
    }

    /**
     * A GET with no query parameters; a 204 and errors map to Respond as in the certificate calls.
     */
    suspend fun getChapter(courseId: Long, chapterId: Long): Respond<Chapter> {
        val url : String = "lms/v2/courses/$courseId/chapters/$chapterId";
        return try {
            val client: HttpClient = ApiSession.getClient()
            var res = client.get(UrlBuilder.build(url)) {
                url { };
            };
            if (res.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond();
            }
            res.body<Respond<Chapter>>();
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null);
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null);
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null);
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null);
        } catch (ex: Throwable) {
            Respond(1, null, null);
        }
    }
}

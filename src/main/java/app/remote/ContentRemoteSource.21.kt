package app.remote

import Wh.AddressBody
import Wh.AnswerBody
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.UserActivityResponse
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.net.HttpURLConnection.HTTP_INTERNAL_SERVER_ERROR
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import logging.Logger

/**
 * Content module remote source:
 * - Activity feed
 * - Classroom joining
 * - Course remote loading
 */
class ContentRemoteSource : ApiBase() {

    /**
     * درخواست عضویت در کلاس
     */
    suspend fun joinClass(classId:Long): Respond<AddressBody> {
        return try {
            val path = absPath("school/classrooms/${classId}/join-class")
            val response = (ApiSession.client).get(path) {
                url { }
            }
            // A 204 carries no body to parse, so a default Respond is returned instead of reading
            // the body.
            if (response.status == HttpStatusCode.NoContent){
                Logger.log("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<AddressBody>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException keeps its message under the 500 code; RedirectResponseException and HttpRequestTimeoutException drop theirs, and ClientRequestException
            // keeps its message under code 1.
            Respond(HTTP_INTERNAL_SERVER_ERROR, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (t: Throwable) {
            // This catch must stay last, or it would swallow the typed cases above; every other
            // failure ends as code 1 with no message or data, so this method never throws.
            Respond(1, null, null)
        }
    }


    /**
     * fetch user activity
     *
     * @param model request body, or null to send no body
     */
    suspend fun fetchUserActivities(model: AnswerBody?): Respond<List<UserActivityResponse?>?> {
        return try {
            val path = absPath("user/entity-activities")
            val response = ApiSession.client.post(path) {
                contentType(ContentType.Application.Json)
                setBody(model)
            }
            // The same 204 rule as joinClass applies whether or not a body was sent.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<List<UserActivityResponse?>?>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(HTTP_INTERNAL_SERVER_ERROR, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (t: Throwable) {
            Respond(1, null, null)
        }
    }




    // #region course
    suspend fun fetchCatalogCourse(structureId: Int, elementId: Int): Respond<PageWithElements> {
        return try {
            // The path puts elementId before structureId, the reverse of the parameter order, so
            // ids 3 and 7 yield "catcourse/7/3".
            val path = absPath("interactive/get/catcourse/${elementId}/${structureId}")
            val response = ApiSession.client.get(path) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent){
                Logger.log("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<PageWithElements>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(HTTP_INTERNAL_SERVER_ERROR, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (t: Throwable) {
            Respond(1, null, null)
        }
    }
    // #endregion

}

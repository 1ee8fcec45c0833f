package app.remote

import app.logging.Logger
import app.network.ApiSession
import app.request.AnswerBody
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.ContentStudy
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.UserActivityResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * کلاس ContentRemoteSource
 *
 */
class ContentRemoteSource : ApiBase()  {

     suspend fun getChapterPages(chapterId: Long, pageNumber: Int, sectionId: Int): Respond<PageWithElements?> {
         return try {
             val client: HttpClient = ApiSession.getClient()
             // The path puts sectionId before pageNumber, unlike the parameter order: chapterId
             // 12, sectionId 3, pageNumber 5 gives "interactive/get/chapter/12/3/5".
             val temp = resolveUrl("interactive/get/chapter/${chapterId}/${sectionId}/${pageNumber}")
             val response = client.get(temp) {
                 url { }
             }
             // A 200 reply is never parsed: it returns an empty Respond, so callers get no page
             // data from it. Only statuses that neither equal 200 nor throw reach the body parsing
             // below.
             if (response.status == HttpStatusCode.OK) {
                Logger.warn("response is ok and not has content")
                 return  Respond<PageWithElements?>()
             }
             response.body<Respond<PageWithElements?>>()

         } catch (e: RedirectResponseException) {
             return Respond<PageWithElements?>(
                 status = 1,
                 message = null,
                 null
             )
         } catch (e: ClientRequestException) {
             return Respond<PageWithElements?>(
                 status = 1,
                 message = e.message,
                 null
             )
         } catch (e: ServerResponseException) {
             // Any 5xx becomes status 500 and keeps the exception message. Every other failure
             // becomes status 1, and only the 4xx case also keeps its message.
             return Respond<PageWithElements?>(
                 status = 500,
                 message = e.message,
                 null
             )
         } catch (e: HttpRequestTimeoutException) {
             return Respond<PageWithElements?>(
                 status = 1,
                 message = null,
                 null
             )
         } catch (e: Throwable) {
             // Must stay the last catch. Placed earlier, it would take every failure and hide the
             // 4xx and 5xx handling above.
             return Respond<PageWithElements?>(
                 status = 1,
                 message = null,
                 null
             )
         }
     }

    /**
     * The whole list goes out as one JSON body. Failures come back as a Respond with status 1 or
     * 500 instead of being thrown.
     */
    suspend fun saveUserStudyTable(contentStudy: List<ContentStudy>): Respond<Any?> {
        return try {
            val client: HttpClient = ApiSession.getClient()
            val response = client.post(resolveUrl("profile/set/userstudytable")) {
                contentType(ContentType.Application.Json)
                setBody(contentStudy)
            }
            // As with the chapter request, a 200 reply returns an empty Respond and its body is
            // never read.
            if (response.status == HttpStatusCode.OK) {
                Logger.warn("response is ok and not has content")
                return  Respond<Any?>()
            }
            response.body<Respond<Any?>>()

        } catch (e: RedirectResponseException) {
            return Respond<Any?>(
                status = 1,
                message = null,
                null
            )
        } catch (e: ClientRequestException) {
            return Respond<Any?>(
                status = 1,
                message = e.message,
                null
            )
        } catch (e: ServerResponseException) {
            return Respond<Any?>(
                status = 500,
                message = e.message,
                null
                )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<Any?>(
                status = 1,
                message = null,
                null
            )
        } catch (e: Throwable) {
            return Respond<Any?>(
                status = 1,
                message = null,
                null
            )
        }
    }

    /**
     * Sends the user's action activities to the server.
     */
    suspend fun sendUserActivities(actionEntities: AnswerBody): Respond<List<UserActivityResponse>?> {
        // Uses the same status mapping as the other calls: 5xx becomes 500, everything else
        // becomes 1, and a 200 reply yields an empty Respond.
        return try {
            val client: HttpClient = ApiSession.getClient()
            val response = client.post(resolveUrl("user/action-activities")) {
                contentType(ContentType.Application.Json)
                setBody(actionEntities)
            }
            if (response.status == HttpStatusCode.OK) {
                Logger.warn("response is ok and not has content")
                return  Respond<List<UserActivityResponse>?>()
            }
            response.body<Respond<List<UserActivityResponse>?>>()

        } catch (e: RedirectResponseException) {
            return Respond<List<UserActivityResponse>?>(
                status = 1,
                message = null,
                null
            )
        } catch (e: ClientRequestException) {
            return Respond<List<UserActivityResponse>?>(
                status = 1,
                message = e.message,
                null
            )
        } catch (e: ServerResponseException) {
            return Respond<List<UserActivityResponse>?>(
                status = 500,
                message = e.message,
                null
                )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<List<UserActivityResponse>?>(
                status = 1,
                message = null,
                null
            )
        } catch (e: Throwable) {
            return Respond<List<UserActivityResponse>?>(
                status = 1,
                message = null,
                null
            )
        }
    }

}

package app.remote

import app.lms.model.Chapter
import app.lms.model.Comment
import app.lms.model.Course
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.http.HttpStatusCode
import se.ClientException
import se.NetworkException
import se.NetworkException2
import se.TimeoutException
import logging.Logger

/**
 * Each fetch sends a POST to a path under lms and never throws: a 204 gives an empty Respond, and
 * every caught exception becomes a Respond carrying a code.
 */
class CourseService : ApiBase() {
    suspend fun fetchChapters(courseId: Long): Respond<List<Chapter>> {
        val path = "lms/v2/courses/$courseId/chapters"
        return try {
            val client = ApiSession.client
            val response = client.post(UrlBuilder.resolveUrl(path)) {
                url { }
            }
            // Returns before body() because a 204 has no body to decode.
            if (response.status == HttpStatusCode.NoContent) {
                // 204 No Content
                Logger.log("response is ok and not has content")
                return Respond()
            }
            return response.call.body<Respond<List<Chapter>>>()
        } catch (exception: NetworkException) {
            // Only ClientException and NetworkException2 keep their message; the other failures
            // return code 1 with no message.
            Respond(1, null, null)
        } catch (exception: ClientException) {
            Respond(1, exception.message, null)
        } catch (exception: NetworkException2) {
            // NetworkException2 is reported as 500 rather than 1, so callers can tell it apart
            // from other failures.
            Respond(500, exception.message, null)
        } catch (exception: TimeoutException) {
            Respond(1, null, null)
        } catch (exception: Throwable) {
            // Throwable comes last so the more specific handlers above it match first.
            Respond(1, null, null)
        }
    }

    suspend fun fetchComments(courseId: Long, page: Int, pageSize: Int): Respond<List<Comment>> {
        val path = "lms/courses/$courseId/comments"
        return try {
            val client = ApiSession.client
            val response = client.post(UrlBuilder.resolveUrl(path)) {
                url {
                    // Paging goes in the query string even though the request is a POST.
                    parameters.append("lms.comments_page_number", page.toString())
                    parameters.append("lms.comments_page_size", pageSize.toString())
                }
            }
            if (response.status == HttpStatusCode.NoContent) {
                // 204 No Content
                Logger.log("response is ok and not has content")
                return Respond()
            }
            return response.call.body<Respond<List<Comment>>>()
        } catch (exception: NetworkException) {
            Respond(1, null, null)
        } catch (exception: ClientException) {
            Respond(1, exception.message, null)
        } catch (exception: NetworkException2) {
            Respond(500, exception.message, null)
        } catch (exception: TimeoutException) {
            Respond(1, null, null)
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }
    suspend fun fetchCourse(courseId: Long): Respond<Course> {
        val path = "lms/v2/courses/$courseId"
        return try {
            val client = ApiSession.client
            val response = client.post(UrlBuilder.resolveUrl(path)) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                // 204 No Content
                Logger.log("response is ok and not has content")
                return Respond()
            }
            return response.call.body<Respond<Course>>()
        } catch (exception: NetworkException) {
            Respond(1, null, null)
        } catch (exception: ClientException) {
            Respond(1, exception.message, null)
        } catch (exception: NetworkException2) {
            Respond(500, exception.message, null)
        } catch (exception: TimeoutException) {
            Respond(1, null, null)
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }
}

package app.remote

import app.data.ClassroomSettings
import app.logging.Logger
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.LessonCategory
import com.norletor.mahak.model.PageElementWithItems
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Each call turns every failure into a Respond instead of throwing, so callers only inspect the
 * returned code and message.
 */
class ContentRemoteSource : ApiBase() {

    suspend fun getLesson(classId: Long, lessonId: Long): Respond<Lesson> {
        return try {
            val response = ApiSession.client.get(buildUrl("school/lesson/$classId/$lessonId")) {
                url { }
            }

            // A 204 reply has no body to decode, so it is answered with a default Respond before
            // body() is ever called.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<Lesson>>()
            }
        } catch (exception: RedirectResponseException) {
            Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            // Only ServerResponseException is reported as code 500; the other failures use code 1, and only ClientRequestException and
            // ServerResponseException carry their message.
            Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun updateClassroomSettings(
        classroomId: Long,
        data: ClassroomSettings,
        partials: List<String>?,
        bindings: Map<String, Any>?
    ): Respond<ClassroomSettings> {
        // partials and bindings are passed on unchanged, including null.
        return patchWithFields(
            endpoint = "school/classrooms/$classroomId/settings",
            data = data,
            partials = partials,
            bindings = bindings
        )
    }

    suspend fun getLessonCategories(categoryId: Long): Respond<List<LessonCategory?>?> {
        return try {
            val response = ApiSession.client.get(buildUrl("school/lesson/category/$categoryId")) {
                url { }
            }

            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<LessonCategory?>?>>()
            }
        } catch (exception: RedirectResponseException) {
            Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun setShelf(data: PageElementWithItems?): Respond<PageElementWithItems> {
        return try {
            val response = ApiSession.client.post(buildUrl("mng/shelf/set")) {
                contentType(ContentType.Application.Json)
                // The body is sent as JSON to match the content type set above.
                setBody(data)
            }

            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<PageElementWithItems>>()
            }
        } catch (exception: RedirectResponseException) {
            Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }
}

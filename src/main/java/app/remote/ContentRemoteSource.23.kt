package app.remote

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.TypeInfo
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageWithElements
import kotlin.reflect.typeOf
import app.network.ApiSession
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException

/**
 * All three calls share the same request and error mapping, so a change to one must be repeated in
 * each.
 */
class ContentRemoteSource : BaseRemoteSource() {
    /**
     * This never throws. Every failure becomes a Respond with a status code, at most a message,
     * and no body.
     */
    suspend fun getChapters(userId: Long, offset: Int, limit: Int): Respond<PageWithElements> {

        try {
            // The path puts limit before offset, the reverse of the parameter order. Swapping them
            // requests a different page; for example, limit 20 and offset 40 give ".../20/40".
            val urlString = "interactive/get/chapters/$userId/$limit/$offset"
            val client = ApiSession.client
            val url = apiUrl(urlString)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { configureRequest() }
            builder.method = io.ktor.http.HttpMethod.Get
            val response: HttpResponse = HttpStatement(builder, client).execute()

            // When the status is HttpStatusCode.NoContent, the body is not read and a default Respond is
            // returned.
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond<PageWithElements>()
            } else {
                // The reflected body type is optional; it stays null where it can't be built.
                return response.call.bodyNullable(
                    TypeInfo(Respond::class, try { typeOf<Respond<PageWithElements>>() } catch (e: Throwable) { null })
                ) as Respond<PageWithElements>
            }
        } catch (e: RedirectResponseException) {
            return Respond<PageWithElements>(1, null, null)

        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            // Of the code-1 cases, only io.ktor.client.plugins.ClientRequestException keeps the exception message.
            return Respond<PageWithElements>(1, e.message, null)

        } catch (e: ServerResponseException) {
            // Only ServerResponseException maps to 500. Every other failure maps to 1, so callers can tell this case
            // apart by its code.
            return Respond<PageWithElements>(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<PageWithElements>(1, null, null)
        } catch (e: Throwable) {
            // Anything not matched above still yields code 1 and does not reach the caller.
            return Respond<PageWithElements>(1, null, null)
        }

    }

    suspend fun getLessonNotifications(lessonId: Long, offset: Long): Respond<Any> {

        try {
            // Unlike the interactive calls, this path has no limit, only lessonId and offset.
            val urlString = "school/lesson/notif/$lessonId/$offset"
            val client = ApiSession.client
            val url = apiUrl(urlString)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { configureRequest() }
            builder.method = io.ktor.http.HttpMethod.Get
            val response: HttpResponse = HttpStatement(builder, client).execute()

            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond<Any>()
            } else {
                // The reflected body type is optional; it stays null where it can't be built.
                return response.call.bodyNullable(
                    TypeInfo(Respond::class, try { typeOf<Respond<Any>>() } catch (e: Throwable) { null })
                ) as Respond<Any>
            }
        } catch (e: RedirectResponseException) {
            return Respond<Any>(1, null, null)

        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            return Respond<Any>(1, e.message, null)

        } catch (e: ServerResponseException) {
            return Respond<Any>(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<Any>(1, null, null)
        } catch (e: Throwable) {
            return Respond<Any>(1, null, null)
        }

    }

    suspend fun getCourse(studentId: Long, offset: Int, limit: Int): Respond<PageWithElements> {

        try {
            // Same path order as getChapters: limit first, then offset.
            val urlString = "interactive/get/course/$studentId/$limit/$offset"
            val client = ApiSession.client
            val url = apiUrl(urlString)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { configureRequest() }
            builder.method = io.ktor.http.HttpMethod.Get
            val response: HttpResponse = HttpStatement(builder, client).execute()

            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond<PageWithElements>()
            } else {
                // The reflected body type is optional; it stays null where it can't be built.
                return response.call.bodyNullable(
                    TypeInfo(Respond::class, try { typeOf<Respond<PageWithElements>>() } catch (e: Throwable) { null })
                ) as Respond<PageWithElements>
            }
        } catch (e: RedirectResponseException) {
            return Respond<PageWithElements>(1, null, null)

        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            return Respond<PageWithElements>(1, e.message, null)

        } catch (e: ServerResponseException) {
            return Respond<PageWithElements>(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<PageWithElements>(1, null, null)
        } catch (e: Throwable) {
            return Respond<PageWithElements>(1, null, null)
        }

    }
}

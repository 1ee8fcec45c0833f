package app.remote

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.json.JsonObject
import app.network.HttpClientProvider
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Question
import com.norletor.mahak.model.school.ClassroomSetting
import kotlin.reflect.KType
import kotlin.reflect.typeOf

// Remote calls that fetch a self-exam, read a classroom's settings and start a class.
class ContentRemoteSource : ApiBase() {

    /**
     * Failures come back as a Respond instead of an exception: code 500 with the message for
     * io.ktor.client.plugins.ServerResponseException, code 1 otherwise, and the message is kept only for io.ktor.client.plugins.ClientRequestException and io.ktor.client.plugins.ServerResponseException.
     */
    suspend fun norvoTix(id: Long): Respond<List<Question>?> {
        val path = "interactive/get/norvotix/$id"
        return try {
            val client = HttpClientProvider.client
            val url = buildApiUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { }
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            // On this status the body is never read and an empty Respond() is returned, so callers
            // must handle a missing payload as well as the error codes.
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.call
            // The body type is optional: if it cannot be built it stays null
            val type: KType? = try {
                typeOf<Respond<List<Question>?>>()
            } catch (e: Throwable) {
                null
            }
            // The cast checks only the Respond class at runtime; the generic argument is not
            // verified against the body.
            call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<Question>?>
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Same request flow and error mapping as norvoTix; only the path and body type differ, so a
     * change to one should be made to all three.
     */
    suspend fun classroomSettings(id: Long): Respond<ClassroomSetting?> {
        val path = "school/classrooms/$id/settings"
        return try {
            val client = HttpClientProvider.client
            val url = buildApiUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { }
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.call
            // The body type is optional: if it cannot be built it stays null
            val type: KType? = try {
                typeOf<Respond<ClassroomSetting?>>()
            } catch (e: Throwable) {
                null
            }
            call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<ClassroomSetting?>
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun startClass(id: Long): Respond<JsonObject?> {
        val path = "school/classrooms/$id/start-class"
        return try {
            val client = HttpClientProvider.client
            val url = buildApiUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { }
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.call
            // The body type is optional: if it cannot be built it stays null
            val type: KType? = try {
                typeOf<Respond<JsonObject?>>()
            } catch (e: Throwable) {
                null
            }
            call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<JsonObject?>
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }
}

/*
 * Wraps four story endpoints as suspend calls, each building a request against ApiSession.client,
 * executing it and turning the reply into a Respond. Every method follows the same path: resolve
 * its path to a URL, set the HTTP method, run the statement, then either return an empty Respond
 * for No Content or decode the body into the expected Respond type. The methods hold no state of
 * their own and read the client at call time, so no call order is required.
 */
package app.story.api

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.TypeInfo
import app.network.ApiSession
import app.remote.ApiBase
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import story.model.Story
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import logging.Logger
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every call returns a Respond and throws only when cancelled: an RedirectResponseException, HttpRequestTimeoutException or any other Throwable becomes code 1
 * with no message, an ClientRequestException becomes code 1 with its message, and only a ServerResponseException maps to 500 with its
 * message.
 */
class StoryApi : ApiBase() {

    /**
     * Sends DELETE to the same stories/{id}/like path that likeStory posts to, so the two calls
     * differ only in HTTP method; for id 42 the path is stories/42/like before resolveUrl turns it
     * into a full URL.
     */
    suspend fun unlikeStory(id: Long): Respond<Story?> {
        val path = "stories/$id/like"
        return try {
            val client = ApiSession.client
            val url = resolveUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.method = io.ktor.http.HttpMethod.Delete
            // Sending and the status check both run inside the try, so any failure reaches the
            // catch ladder below.
            val response = HttpStatement(builder, client).execute()
            // A No Content reply has no body to decode
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                Logger.appLogging.information("response is ok and not has content")
                // Respond() relies on Respond's default arguments, so for No Content the caller
                // gets those defaults rather than a decoded story.
                Respond()
            } else {
                // typeOf keeps the generic arguments, here a Respond of nullable Story, so the
                // decoder knows the payload type; if it throws, the KType is null and TypeInfo
                // carries only the raw Respond class.
                val type: KType? = try {
                    typeOf<Respond<Story?>>()
                } catch (ex: Throwable) {
                    null
                }
                // The cast is unchecked because generics are erased, and a null body fails this
                // non-null cast, which then ends in the final Throwable catch as code 1.
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<Story?>
            }
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            // Cancellation must be rethrown ahead of the Throwable catch, otherwise a cancelled
            // coroutine would be reported as an ordinary failure instead of stopping.
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Fetches the story list with GET on stories; a No Content reply yields the default Respond,
     * not an empty list.
     */
    suspend fun loadStories(): Respond<List<Story>?> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("stories")
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { parameters }
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            // A No Content reply has no body to decode
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                Logger.appLogging.information("response is ok and not has content")
                Respond()
            } else {
                val type: KType? = try {
                    // The KType describes a Respond whose data is a nullable List of Story, so
                    // each element is decoded as a Story.
                    typeOf<Respond<List<Story>?>>()
                } catch (ex: Throwable) {
                    null
                }
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<Story>?>
            }
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Posts to stories/{id}/see with no body; for id 7 the path is stories/7/see.
     */
    suspend fun markStorySeen(id: Long): Respond<Story?> {
        val path = "stories/$id/see"
        return try {
            val client = ApiSession.client
            val url = resolveUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { parameters }
            builder.method = io.ktor.http.HttpMethod.Post
            val response = HttpStatement(builder, client).execute()
            // A No Content reply has no body to decode
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                Logger.appLogging.information("response is ok and not has content")
                Respond()
            } else {
                val type: KType? = try {
                    typeOf<Respond<Story?>>()
                } catch (ex: Throwable) {
                    null
                }
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<Story?>
            }
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Mirrors unlikeStory with POST instead of DELETE; the result holds whatever Story the server
     * sends back, or the defaults on No Content.
     */
    suspend fun likeStory(id: Long): Respond<Story?> {
        val path = "stories/$id/like"
        return try {
            val client = ApiSession.client
            val url = resolveUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { parameters }
            builder.method = io.ktor.http.HttpMethod.Post
            val response = HttpStatement(builder, client).execute()
            // A No Content reply has no body to decode
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                Logger.appLogging.information("response is ok and not has content")
                Respond()
            } else {
                val type: KType? = try {
                    typeOf<Respond<Story?>>()
                } catch (ex: Throwable) {
                    null
                }
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<Story?>
            }
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            // As in the other methods, this rethrow lets cancellation of the caller's scope stop
            // likeStory instead of turning it into code 1.
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }
}

/*
 * Fetches a book's highlights and posts new ones over the shared ApiSession client. Both methods
 * build an HttpRequestBuilder, execute it as an HttpStatement, return early on 204, and otherwise
 * read the body as a Respond of the declared generic type. Each KType is computed inside a try, so
 * if typeOf fails the TypeInfo carries only the raw class. Failures become Respond values in catch
 * clauses, except CancellationException, which is rethrown. The file-level opt-in permits the
 * InternalAPI members used here, including the direct assignments to body and bodyType.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package highlight

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.content.OutgoingContent
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.util.reflect.TypeInfo
import io.ktor.http.contentType

import com.norletor.mahak.core.data.model.Respond

import kotlin.reflect.KType
import kotlin.reflect.typeOf

import app.network.ApiSession
import app.reader.BookHighlight
import app.remote.ApiBase
import app.remote.resolveUrl
import kotlin.coroutines.cancellation.CancellationException

class HighlightService : ApiBase() {
    /**
     * Never throws. io.ktor.client.plugins.ServerResponseException maps to code 500 with its message, io.ktor.client.plugins.ClientRequestException to code 1 with its message,
     * and every other failure to code 1 without one.
     */
    suspend fun getHighlight(
        bookId: Long
    ): Respond<List<BookHighlight>?> {
        // Every step from building the request to the final cast sits inside this try, so a
        // failure at any point ends in one of the catch clauses below instead of escaping.
        try {
            val client = ApiSession.client
            val action = "highlight/get/${bookId}"
            val requestBuilder = HttpRequestBuilder().also { builder: HttpRequestBuilder ->
                builder.url(resolveUrl(action))
                // HighlightUrlBlock fits Ktor's URLBuilder.(URLBuilder) -> Unit block type, so
                // this url overload runs it against the URL the line above already set; its body
                // only reads parameters.
                builder.url(HighlightUrlBlock())
                builder.method = io.ktor.http.HttpMethod.Get

            }
            val apiCall = HttpStatement(requestBuilder, client)
            // Executing without a handler block returns a response whose body has already been
            // read, so it can still be deserialized after this call. The 3xx, 4xx and 5xx clauses
            // below are reached only if the client's response validation throws for those
            // statuses.
            val httpCall = apiCall.execute()


            // No content: there is no body to read
            if (httpCall.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                // Returns a Respond built from its default arguments, so an empty success carries
                // no error code.
                return Respond()
            }

            val executedCall = httpCall.call

            // Passing the full generic type lets the converter know the list holds BookHighlight.
            // If the lambda yields null, only the Respond class is left to deserialize by.
            val bodyCall = executedCall.bodyNullable(
                TypeInfo(Respond::class, let {
                    var result: KType? = null
                    try {
                        result = typeOf<Respond<List<BookHighlight>?>>()
                    } catch (_: Throwable) {
                        // When error occurred, the type can will be absent.
                    }
                    return@let result
                })
            )

            // If bodyNullable yields null, this cast to a non-null type throws, and the Throwable
            // clause turns that into Respond(1, null, null).
            return bodyCall as Respond<List<BookHighlight>?>
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * Posts the given list as JSON to the add action and reads the reply as Respond<Any?>. It
     * shares getHighlight's execution, 204 handling, cast and catch clauses, so the same result
     * codes apply.
     */
    suspend fun addHighlights(
        highlight :List<BookHighlight?>?, ) : Respond<Any?>{
        try {
            val client = ApiSession.client
            val action = "highlight/add"
            val requestBuilder = HttpRequestBuilder().also { builder: HttpRequestBuilder ->
                builder.url(resolveUrl(action))
                // Declaring the JSON content type lets a content-negotiation converter pick the
                // serializer for the list body.
                builder.contentType(io.ktor.http.ContentType.Application.Json)
                // A null list sends EmptyContent in its place, still typed as List<BookHighlight>.
                if (highlight == null) {
                    builder.body = EmptyContent
                    builder.bodyType = (
                        TypeInfo(List::class, let {
                            var result: KType? = null
                            try {
                                result = typeOf<List<BookHighlight>>()
                            } catch (_: Throwable) {
                                // When error occurred, the type can will be absent.
                            }
                            return@let result
                        })
                    )
                } else if (highlight is OutgoingContent) {
                    // An OutgoingContent body is passed on as it is, with no type information.
                    builder.body = highlight
                    builder.bodyType = null
                } else {
                    builder.body = highlight
                    // The explicit bodyType carries the element type that erasure strips from the
                    // list instance at run time.
                    builder.bodyType = (
                        TypeInfo(List::class, let {
                            var result: KType? = null
                            try {
                                result = typeOf<List<BookHighlight>>()
                            } catch (_: Throwable) {
                                // When error occurred, the type can will be absent.
                            }
                            return@let result
                        })
                    )
                }
                builder.method = io.ktor.http.HttpMethod.Post
            }
            val apiCall = HttpStatement(requestBuilder, client)
            val httpCall = apiCall.execute()


            // No content: there is no body to read
            if (httpCall.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }

            val executedCall = httpCall.call

            val bodyCall = executedCall.bodyNullable(
                TypeInfo(Respond::class, let {
                    var result: KType? = null
                    try {
                        result = typeOf<Respond<Any?>>()
                    } catch (_: Throwable) {
                        // When error occurred, the type can will be absent.
                    }
                    return@let result
                })
            )

            return bodyCall as Respond<Any?>
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }
}

/*
 * Wraps the message-group and message HTTP endpoints as suspend calls that each return a Respond
 * instead of throwing. Every method builds a relative path, passes it through resolveUrl, and
 * sends one request on the shared ApiSession.client. A 204 reply becomes an empty Respond(); any
 * other reply is decoded into Respond of the method's own type. Ktor and other failures are mapped
 * to Respond values, while coroutine cancellation is rethrown. The class keeps no fields, so the
 * methods do not depend on one another and need no call order.
 */
package messages.remote

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.model.message.MessageGroup
import com.norletor.mahak.model.message.MessageLast
import app.ui.extensions.jsonBodyOf as jsonBody
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import app.network.ApiSession
import app.remote.ApiBase
import app.remote.putParam
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import app.remote.resolveUrl
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

/**
 * Relies on ApiBase and ApiSession for client setup; this class adds only request shapes and
 * result mapping.
 */
class MessageService : ApiBase() {

    /**
     * Posts a JSON body holding user_id to the classroom's message-groups path, which
     * getClassroomMessageGroups posts to with no body.
     */
    suspend fun getUserMessageGroups(classroomId: Long, userId: Long): Respond<MessageGroup> {
        val path = "school/classrooms/$classroomId/message-groups"
        // jsonBody turns the pair into the request body; for userId 42 the body carries user_id
        // set to 42.
        val body = jsonBody("user_id" to userId)
        return try {
            val response = ApiSession.client.request(resolveUrl(path)) {
                // The content type is set before setBody so the client's serializer encodes the
                // body as JSON.
                contentType(ContentType.Application.Json)
                setBody(body)
                method = HttpMethod.Post
            }
            // a 204 response has no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<MessageGroup>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // A 5xx reply is given 500 as its first argument whatever the real status was, and
            // keeps the exception message.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Same path and method as getUserMessageGroups but with no body or content type, so it differs
     * from that call only in the missing user_id.
     */
    suspend fun getClassroomMessageGroups(classroomId: Long): Respond<MessageGroup> {
        val path = "school/classrooms/$classroomId/message-groups"
        return try {
            val response = ApiSession.client.request(resolveUrl(path)) {
                url { parameters }
                method = HttpMethod.Post
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<MessageGroup>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Despite the name, this sends DELETE requests. The request form depends on how many ids are
     * given.
     */
    suspend fun getGroupMessages(
        groupId: Long,
        ids: List<Long>
    ): Respond<Any> {
        // Two or more ids use one request to the collection path with all ids in the body. For
        // groupId 9 and ids [3, 5], it sends DELETE message-groups/9/messages with ids set to [3,
        // 5].
        return if (ids.size > 1) {
            val pathSegment = "message-groups/$groupId/messages"
            try {
                val response = ApiSession.client.request(resolveUrl(pathSegment)) {
                    contentType(ContentType.Application.Json)
                    // Each Long is wrapped as a JsonPrimitive so the list is serialized as a JSON
                    // array of numbers.
                    setBody(jsonBody("ids" to JsonArray(ids.map { JsonPrimitive(it) })))
                    method = HttpMethod.Delete
                }
                if (response.status == HttpStatusCode.NoContent) {
                    Timber.d("response is ok and not has content")
                    Respond()
                } else {
                    response.body<Respond<Any>>()
                }
            } catch (e: RedirectResponseException) {
                Respond(1, null, null)
            } catch (e: ClientRequestException) {
                Respond(1, e.message, null)
            } catch (e: ServerResponseException) {
                Respond(500, e.message, null)
            } catch (e: HttpRequestTimeoutException) {
                Respond(1, null, null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Respond(1, null, null)
            }
        } else {
            // Lists with zero or one entry take this branch. For ids [3], it sends DELETE
            // message-groups/9/messages/3 with no body.
            val firstId = ids.firstOrNull()
            val pathSegment = "message-groups/$groupId/messages/$firstId"
            try {
                val response = ApiSession.client.request(resolveUrl(pathSegment)) {
                    method = HttpMethod.Delete
                }
                if (response.status == HttpStatusCode.NoContent) {
                    Timber.d("response is ok and not has content")
                    Respond()
                } else {
                    response.body<Respond<Any>>()
                }
            } catch (e: RedirectResponseException) {
                Respond(1, null, null)
            } catch (e: ClientRequestException) {
                Respond(1, e.message, null)
            } catch (e: ServerResponseException) {
                Respond(500, e.message, null)
            } catch (e: HttpRequestTimeoutException) {
                Respond(1, null, null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Respond(1, null, null)
            }
        }
    }

    /**
     * Fetches one page of a group's messages. Entries in the decoded list may be null.
     */
    suspend fun getGroupMessagesPage(
        groupId: Long,
        limit: Int,
        offset: Int
    ): Respond<List<Message?>> {
        val path = "message-groups/$groupId/messages"
        return try {
            val response = ApiSession.client.request(resolveUrl(path)) {
                url {
                    // putParam adds limit and offset to the query string, not to the path. For
                    // limit 20 and offset 40, the request is GET message-groups/{groupId}/messages
                    // carrying limit 20 and offset 40.
                    parameters.apply {
                        putParam("limit", limit)
                        putParam("offset", offset)
                    }
                }
                method = HttpMethod.Get
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<Message?>>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * All four values go into the path, and none go into the query.
     */
    suspend fun getLastMessage(groupId: Long, type: Int, limit: Int, offset: Int): Respond<List<MessageLast?>> {
        // Offset comes before limit in the path, which is the reverse of the parameter order. For
        // groupId 7, type 2, limit 10 and offset 0, the path is message/last/7/2/0/10.
        val path = "message/last/$groupId/$type/$offset/$limit"
        return try {
            val response = ApiSession.client.request(resolveUrl(path)) {
                url { parameters }
                method = HttpMethod.Get
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<MessageLast?>>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Fetches a single group by classroom and group id with GET and decodes it the same way as the
     * other group calls.
     */
    suspend fun getMessageGroup(classroomId: Long, groupId: Long): Respond<MessageGroup> {
        val path = "school/classrooms/$classroomId/message-groups/$groupId"
        return try {
            val response = ApiSession.client.request(resolveUrl(path)) {
                url { parameters }
                method = HttpMethod.Get
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<MessageGroup>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Sends the last visited message id for a group as path segments on a GET request. The result
     * is decoded as Respond<Any> because the caller only needs the outcome.
     */
    suspend fun setCacheLastVisit(type: Int, groupId: Long, lastVisitedMid: Long): Respond<Any> {
        // For type 1, groupId 9 and lastVisitedMid 120, the path is
        // message/set/cachelastvisit/1/9/120.
        val path = "message/set/cachelastvisit/$type/$groupId/$lastVisitedMid"
        return try {
            val response = ApiSession.client.request(resolveUrl(path)) {
                url { parameters }
                method = HttpMethod.Get
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                // A non-204 reply still has to decode as a Respond. If it does not, the Throwable
                // catch below returns Respond(1, null, null).
                response.body<Respond<Any>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

}

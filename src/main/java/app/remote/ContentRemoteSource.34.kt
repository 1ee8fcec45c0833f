package app.remote

import app.log.Logger
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Metadata
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Every call returns a Respond rather than throwing. Failures map to code 1, except ServerResponseException, which
 * maps to 500.
 */
class ContentRemoteSource : ApiBase() {
    
    /**
     * send an evaluation of a user in a class;
     * request failures are returned as an error [Respond]
     */
    suspend fun postEvaluation(
        userId: Long,
        classId: Long,
        evaluationId: Long,
        value: String,
        description: String?
    ): Respond<Any> {
        val address = "classes/$classId/evaluations/$evaluationId"
        val requestBody = buildJsonObject {
            put("user_id", userId)
            put("value", value)
            // A null description leaves the key out instead of sending a JSON null.
            description?.let {
                put("description", it)
            }
        }
        try {
            ApiSession.client.patch(fullUrl(address)) {
                contentType(ContentType.Application.Json)
                setBody(requestBody)
            }.apply {
                // Checked before body(): a 204 has no payload to decode, so it becomes an empty
                // Respond instead of landing in the catch blocks as an error.
                if (status == HttpStatusCode.NoContent) {
                    Logger.i("response is ok and not has content")
                    // This return exits postEvaluation itself, not just the apply block.
                    return Respond()
                }
                return body<Respond<Any>>()
            }
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }
    
    /**
     * get udc content;
     * request failures are returned as an error [Respond]
     */
    suspend fun fetchUdc(
        id: Long
    ): Respond<Any> {
        val address = "content/udc/$id"
        try {
            ApiSession.client.get(fullUrl(address)) {
                url { }
            }.apply {
                if (status == HttpStatusCode.NoContent) {
                    Logger.i("response is ok and not has content")
                    return Respond()
                }
                return body<Respond<Any>>()
            }
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }
    
    /**
     * get [Metadata] of a content;
     * request failures are returned as an error [Respond]
     */
    suspend fun fetchMetadata(
        id: Long
    ): Respond<Metadata> {
        val address = "content/metadata/$id"
        try {
            ApiSession.client.get(fullUrl(address)) {
                url { }
            }.apply {
                if (status == HttpStatusCode.NoContent) {
                    Logger.i("response is ok and not has content")
                    return Respond()
                }
                return body<Respond<Metadata>>()
            }
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }
}

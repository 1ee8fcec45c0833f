package app.remote

import app.error.ClientException
import app.error.NetworkException
import app.error.ServerException
import app.error.TimeoutException
import app.logging.Logger
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Hls
import com.norletor.mahak.model.location.Area
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters

/**
 * Callers always get a Respond back, never an exception. A ServerException maps to code 500, and
 * every other caught error maps to code 1. The exception message is kept only for client and
 * server errors.
 */
class ContentRemoteSource : ApiBase() {

    suspend fun getHls(urlKey: String): Respond<Hls> {
        val path = "get/hls/$urlKey"
        return try {
            val response = ApiSession.httpClient().get(apiUrl(path)) {
                url { }
            }
            // A 204 reply carries no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                Logger.appLogging.debug("response is ok and not has content")
                // A bare Respond() stands for a successful call that returned no data.
                return Respond()
            }
            response.body<Respond<Hls>>()
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            // Only server errors carry 500, so callers can tell them apart from client, network
            // and timeout failures, which all share code 1.
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun addUserByCode(schoolCode: String): Respond<Any> {
        return try {
            // submitForm posts the code as a URL-encoded form body rather than as a query
            // parameter.
            val response = ApiSession.httpClient().submitForm(
                apiUrl("school/adduser/bycode/mp"),
                Parameters.build {
                    append("code", schoolCode)
                }
            )
            // A 204 reply carries no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                Logger.appLogging.debug("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<Any>>()
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun getManateghAreas(areaId: Long): Respond<List<Area>> {
        val path = "get/manategh/8/$areaId"
        return try {
            val response = ApiSession.httpClient().get(apiUrl(path)) {
                url { }
            }
            // A 204 reply carries no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                Logger.appLogging.debug("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<List<Area>>>()
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

}

package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Notation
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import logging.Logger
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

class ContentRemoteSource : ApiBase() {


    /**
     * Failures never reach the caller as exceptions. Each one becomes a Respond, so callers must
     * check its code.
     */
    suspend fun setOrganCode(code: String): Respond<Any> {
        
        try {
            val client: HttpClient = ApiSession.getClient()

            val url = "user/setorgancode/$code".resolveUrl()

            val response = client.get(url){
                headers {
                    // The token is read again on every call, so a replaced token is used without
                    // rebuilding the client.
                    append(HttpHeaders.Authorization, "Bearer ${AppStation.retrieveTokenValue("token")}")
                    append(HttpHeaders.Accept, "application/json")
                }
            }

            // A 204 reply has no body to decode, so an empty Respond is returned before body() is
            // called, since body() would fail on it.
            if (response.status == HttpStatusCode.NoContent){
                Logger.debug("response is ok and not has content")
                return Respond()
            }

            val responseBody = response.body<Respond<Any>>()

            return responseBody

        }catch (e: RedirectResponseException){
            return Respond(1, null, null)
        } catch (e: ClientRequestException){
            return Respond(1, e.message, null)
        }catch (e: ServerResponseException){
            return Respond(500, e.message, null)
        }catch (e: HttpRequestTimeoutException){
            return Respond(1, null, null)
        }catch (e: Throwable){
            return Respond(1, null, null)
        }
    }


    suspend fun removeItem(type: Int, id: Long, parent: Long): Respond<Any> {

        try {
            val client: HttpClient = ApiSession.getClient()

            // The three values go into the path as given, in type, id, parent order.
            val url = "mng/item/remove/$type/$id/$parent".resolveUrl()

            val response = client.get(url){
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${AppStation.retrieveTokenValue("token")}")
                    append(HttpHeaders.Accept, "application/json")
                }
            }

            if (response.status == HttpStatusCode.NoContent){
                Logger.debug("response is ok and not has content")
                return Respond()
            }

            val responseBody = response.body<Respond<Any>>()

            return responseBody

        }catch (e: RedirectResponseException){
            return Respond(1, null, null)
        } catch (e: ClientRequestException){
            return Respond(1, e.message, null)
        }catch (e: ServerResponseException){
            return Respond(500, e.message, null)
        }catch (e: HttpRequestTimeoutException){
            return Respond(1, null, null)
        }catch (e: Throwable){
            return Respond(1, null, null)
        }
    }

    /**
     * myOwn defaults to true. limit and offset are sent unchanged for the server to page the list.
     */
    suspend fun getNotations(contentId: Long, type: Int, myOwn: Boolean = true, limit: Int, offset: Int): Respond<List<Notation>> {

        try {
            val client: HttpClient = ApiSession.getClient()

            val url = "notation/get".resolveUrl()

            // Sent as a form body, not as query parameters
            val response = client.submitForm(url, Parameters.build {
                param(key = "content_id", value = contentId)
                param(key = "type", value = type)
                param(key = "my_own", value = myOwn)
                param(key = "limit", value = limit)
                param(key = "offset", value = offset)
            })

            if (response.status == HttpStatusCode.NoContent){
                Logger.debug("response is ok and not has content")
                return Respond()
            }

            val responseBody = response.body<Respond<List<Notation>>>()

            return responseBody

        }catch (e: RedirectResponseException){
            return Respond(1, null, null)
        } catch (e: ClientRequestException){
            return Respond(1, e.message, null)
        }catch (e: ServerResponseException){
            return Respond(500, e.message, null)
        }catch (e: HttpRequestTimeoutException){
            return Respond(1, null, null)
        }catch (e: Throwable){
            return Respond(1, null, null)
        }
    }

}

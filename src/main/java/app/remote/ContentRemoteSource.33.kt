package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Metadata
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import logging.Logger

// Remote calls that approve an item, check attendance and fetch metadata, each returning a Respond.
class ContentRemoteSource : ApiBase() {

    suspend fun approveItem(lessonId: Long, itemId: Long, v: Int): Respond<Any?> {
        return run {
            try {
                // With lessonId 5, itemId 7 and v 1, the request path is "mng/item/approve/5/7/1".
                ApiSession.client().get(resolveUrl("mng/item/approve/${lessonId}/${itemId}/$v")) {
                    url { }
                }.let {
                    // A 204 reply has no body to decode, so it maps to an empty Respond() rather
                    // than letting body() fail and fall through to the error code 1.
                    if (it.status == HttpStatusCode.NoContent) {
                        Logger.log("response is ok and not has content")
                        Respond()
                    } else
                        it.body<Respond<Any?>>()
                }

            }
            catch (e: RedirectResponseException){
                Respond(1, null, null)
            }
            catch (e: ClientRequestException){
                Respond(1, e.message, null)
            }
            catch (e: ServerResponseException){
                // ServerResponseException is the only failure reported as 500, and it keeps its message. Every other
                // caught type reports 1.
                Respond(
                    500, e.message, null)
            }
            catch (_: HttpRequestTimeoutException){
                Respond(1, null, null)
            }
            catch (_: Throwable){
                // Catching Throwable last means no exception leaves this method. Callers only ever
                // get a Respond.
                Respond(1, null, null)
            }
        }
        }

    suspend fun checkAttendance(sessionId: Int): Respond<Any?> {
        return run {
            try {
                // Only sessionId varies in this path. The "13/0" segments are sent unchanged.
                ApiSession.client().get(resolveUrl("attendance/check/13/0/$sessionId")) {
                    url { }
                }.let {
                        if (it.status == HttpStatusCode.NoContent) {
                            Logger.log("response is ok and not has content")
                            Respond()
                        } else
                            it.body<Respond<Any?>>()
                    }

            }
            catch (e: RedirectResponseException){
                Respond(1, null, null)
            }
            catch (e: ClientRequestException){
                Respond(1, e.message, null)
            }
            catch (e: ServerResponseException){
                Respond(
                    500, e.message, null)
            }
            catch (_: HttpRequestTimeoutException){
                Respond(1, null, null)
            }
            catch (_: Throwable){
                Respond(1, null, null)
            }
        }
    }

    suspend fun fetchMetadata(type: Int, myOwn: Int, limit: Int, offset: Int): Respond<List<Metadata>> {
        return run {
            try {
                val client = ApiSession.client()
                val apiUrl = resolveUrl("content/metadata")
                // submitForm sends the four values as URL-encoded form fields, named type, my_own,
                // limit and offset.
                client.submitForm(
                    url = apiUrl,
                    formParameters = Parameters.build {
                        putParam("type", type)
                        putParam("my_own", myOwn)
                        putParam("limit", limit)
                        putParam("offset", offset)
                    },
                ).let {
                    // This is the same 204 handling as in approveItem.
                    if (it.status == HttpStatusCode.NoContent) {
                        Logger.log("response is ok and not has content")
                        Respond()
                    } else
                        it.body<Respond<List<Metadata>>>()
                }
            }
            catch (e: RedirectResponseException){
                Respond(1, null, null)
            }
            catch (e: ClientRequestException){
                Respond(1, e.message, null)
            }
            catch (e: ServerResponseException){
                Respond(
                    500, e.message, null)
            }
            catch (_: HttpRequestTimeoutException){
                Respond(1, null, null)
            }

            catch (_: Throwable){
                Respond(1, null, null)
            }
        }

    }

}

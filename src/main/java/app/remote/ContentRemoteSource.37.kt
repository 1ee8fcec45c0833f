package app.remote

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Notice
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import app.network.ApiSession
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import logging.Logger

/**
 * Each call posts a form and returns a Respond, with the same 204 handling and error mapping in
 * every method.
 */
class ContentRemoteSource : ApiBase() {
suspend fun setReferralCode(refCode: String): Respond<Any?> {
    return try {
        val response =
            ApiSession.getClient().submitForm(
                resolveUrl("profile/set/referralcode"),
                formParameters = Parameters.build {
                    append("code", refCode)
                },
            )
        // A 204 reply carries no body, so decoding it would fail; an empty Respond stands in for
        // success instead.
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()

        } else {
            response.call.body<Respond<Any?>>()
        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        // Of the failures mapped to code 1, only this one keeps the exception message.
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        // Only this exception type is reported as code 500; every other failure uses code 1.
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: Throwable) {
        // Every failure ends as a Respond here, so callers of these methods never receive a thrown
        // exception.
        Respond(1, null, null)
    }

}

suspend fun editContact(postId: Long, text: String): Respond<Any?> {
    return try {
        val response = ApiSession.getClient().submitForm(
            resolveUrl("contact/edit/post"),
            formParameters = Parameters.build {
                param("postid", postId)
                append("text", text)
            },
        )
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()
        } else {
            response.call.body<Respond<Any?>>()
        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

}


suspend fun getNotifications(
    type: Int,
    lastTime: Long,
    limit: Int,
    offset: Int,
): Respond<List<Notice>> {
    return try {
        val response =
            ApiSession.getClient().submitForm(
                resolveUrl("get/notifs"),
                formParameters = Parameters.build {
                    param("mtype", type)
                    param("last_time", lastTime)
                    param("limit", limit)
                    param("offset", offset)
                },
            )
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()
        } else {
            response.call.body<Respond<List<Notice>>>()


        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

}

}

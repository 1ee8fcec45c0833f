package app.remote

import app.logging.Logger
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.IpLocation
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement

class ContentRemoteSource : ApiBase() {


    suspend operator fun invoke(interactiveAnswers: JsonElement?): Respond<Any> {

        return try {


            val res = ApiSession.client.post(apiUrl("interactive/question/answers")) {
                contentType(ContentType.Application.Json)
                // The answers are sent as the raw JSON body.
                setBody(interactiveAnswers)
            }

            // A 204 reply has no body, so deserializing it would throw; an empty Respond is
            // returned instead.
            if (res.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }

            // A successful body is itself a Respond envelope, so it is passed through unchanged.
            res.body<Respond<Any>>()


        } catch (e: RedirectResponseException) {

            // No failure escapes as an exception: each becomes a Respond, with code 500 for server
            // errors and code 1 for everything else.
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            // Client errors keep the exception message so the caller can show it.
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }


    }

    suspend fun getMyLocation(): Respond<IpLocation> {

        return try {


            val res = ApiSession.client.get(apiUrl("my-location")) {
                url { }
            }

            if (res.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }

            res.body<Respond<IpLocation>>()


        } catch (e: RedirectResponseException) {

            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }


    }

    suspend operator fun invoke(
        targetItemId: Long,
        targetItemSetId: Long,
        category: Int
    ): Respond<Any> {

        // Example: item 12, set 3 and category 2 give "items/set/passed/12/3/2".
        val path: String = "items/set/passed/${
            targetItemId
        }/${
            targetItemSetId
        }/${
            category
        }"

        return try {

            val res = ApiSession.client.get(apiUrl(path)) {
                url { }
            }

            if (res.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }

            res.body<Respond<Any>>()


        } catch (e: RedirectResponseException) {

            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }


    }
}

package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.About
import com.norletor.mahak.model.ElementPosition
import com.norletor.mahak.model.PageConfig
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import logging.Log
import se.ClientException
import se.NetworkException
import se.NetworkException2
import se.TimeoutException

/**
 * Each call returns a Respond instead of throwing. Failures become code 1, or code 500 for
 * NetworkException2, so callers only need to inspect the result.
 */
class ContentRemoteSource : ApiBase() {

    /**
     * Sends the ordered list of shelf element positions to the server.
     */
    suspend fun sendShelfOrder(
        forUser: Long,
        portraitContent: List<ElementPosition>
    ): Respond<Any?> {

        try {
            val client = ApiSession.client

            // Build final url string
            val url = rsUrl("mng/shelf/order/$forUser")

            // perform request
            val res = client.post {

                url(url)
                contentType(ContentType.Application.Json)
                // The list is serialized as JSON in its given order, which is the order the server
                // receives.
                setBody(portraitContent)

            }
            // An empty answer carries no body to parse
            if (res.status == HttpStatusCode.NoContent) {
                // Not Content, pass nothing
                Log.print("response is ok and not has content")
                // A 204 yields a default Respond without reading the body.
                return Respond()
            }
            val result: Respond<Any?> = res.body()
            return result

        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (e: ClientException) {
            return Respond(1, e.message, null)
        } catch (e: NetworkException2) {
            // Only this failure maps to code 500. Its message is kept, as it is for
            // ClientException under code 1.
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (t: Throwable) {
            // Any other failure, including one while reading the body, ends here as code 1 with no
            // message.
            return Respond(1, null, null)
        }
    }

    /**
     * Fetches page configurations, sending lastChange as a decimal query parameter.
     */
    suspend fun fetchViewStyles(lastChange: Long): Respond<List<PageConfig>?> {
        try {
            val client = ApiSession.client
            val url = rsUrl("view-styles-v2")
            val res = client.get {

                url(url)
                // The parameter is appended after url(url) because setting the url string
                // afterwards would replace the query.
                url { parameters.append("lastChange", lastChange.toString()) }

            }
            // An empty answer carries no body to parse
            if (res.status == HttpStatusCode.NoContent) {
                // Not Content, pass nothing
                Log.print("response is ok and not has content")
                return Respond()
            }
            val result: Respond<List<PageConfig>?> = res.body()

            return result
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (e: ClientException) {
            return Respond(1, e.message, null)
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (t: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * Fetches About data, always sending the fixed parameter p=true.
     */
    suspend fun fetchAbout(): Respond<About?> {

        try {
            val client = ApiSession.client
            val url = rsUrl("get/about")
            val res = client.get {

                url(url)
                url { parameters.append("p", "true") }

            }
            // An empty answer carries no body to parse
            if (res.status == HttpStatusCode.NoContent) {
                // Not Content, pass nothing
                Log.print("response is ok and not has content")
                return Respond()
            }
            val result: Respond<About?> = res.body()
            return result
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (e: ClientException) {
            return Respond(1, e.message, null)
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (t: Throwable) {
            return Respond(1, null, null)
        }

    }

}

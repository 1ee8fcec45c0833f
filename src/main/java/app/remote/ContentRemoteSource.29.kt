package app.remote

import app.logging.Logger
import app.model.AddressBody
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageItemRelPost
import com.norletor.mahak.model.PageWithElements
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.content.NullBody
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.InternalAPI

// Remote calls that submit a relation item, add content metadata and fetch a user list,
// each sent through the shared HTTP client and returning a Respond wrapper.
class ContentRemoteSource : BaseRemoteSource() {

    /**
     * Assigning body directly on the request builder is internal Ktor API, so this opt-in is
     * needed.
     */
    @OptIn(InternalAPI::class)
    suspend fun submitRelationItem(payload: PageItemRelPost?): Respond<Any> {
        // Failures never propagate. Each one becomes a Respond, so callers check its code instead
        // of catching.
        return try {
            val client   = ApiSession.client
            val endpoint = resolveUrl("mng/realtionitem/action")

            val response = HttpStatement(HttpRequestBuilder().apply {
                url(endpoint)
                contentType(ContentType.Application.Json)
                // A missing payload is sent as an explicit null body
                if (payload == null) {
                    body = NullBody
                    bodyType = typeInfo<PageItemRelPost?>()
                } else {
                    body = payload
                    bodyType = typeInfo<PageItemRelPost?>()
                }
                method = HttpMethod.Post
            }, client).execute()

            // A 204 has no body to decode, so an empty Respond is returned.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                // A null decoded body fails this cast and is caught below, giving Respond(1, null,
                // null).
                response.call.bodyNullable(typeInfo<Respond<Any>>()) as Respond<Any>
            }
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

    suspend fun addContentMetadata(
        id: Long,
        type: Int,
        title: String,
        description: String
    ): Respond<AddressBody> {
        return try {
            // The id goes in the path, not in the form parameters.
            val route    = "content/metadata/add/$id"
            val client   = ApiSession.client
            val endpoint = resolveUrl(route)

            val response = client.submitForm(
                url = endpoint,
                formParameters = Parameters.build {
                    putParam("type",  type)
                    putParam("title", title)
                    // The description is sent under the form field "desc".
                    putParam("desc",  description)
                })

            if (response.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                response.call.bodyNullable(typeInfo<Respond<AddressBody>>()) as Respond<AddressBody>
            }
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

    suspend fun fetchUserList(currentId: Long): Respond<PageWithElements> {
        return try {
            // currentId is placed in the path, and the GET sends no body.
            val route    = "get/mahd/userlist/$currentId"
            val client   = ApiSession.client
            val endpoint = resolveUrl(route)

            val response = HttpStatement(HttpRequestBuilder().apply {
                url(endpoint)
                url { }
                method = HttpMethod.Get
            }, client).execute()

            if (response.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                response.call.bodyNullable(typeInfo<Respond<PageWithElements>>()) as Respond<PageWithElements>
            }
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

package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.BaseConfig
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.Tip
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

// Remote calls that fetch tips, a shelf page and the base URL configuration.
class ContentRemoteSource(
) : ApiBase() {


    /**
     * Never throws: every failure comes back as a Respond. Only ServerResponseException keeps code 500 with its
     * message, and the other cases use code 1.
     */
    suspend fun getTips(): Respond<List<Tip>> {
        return try {
            val client = ApiSession.client
            val builder = HttpRequestBuilder().apply {
                url(resolveUrlString("get/tips"))
                url(NoOpUrlCustomizer8())
                method = HttpMethod.Get
            }
            val response = HttpStatement(builder, client).execute()

            // A 204 has no body to decode, so an empty Respond is returned instead of calling
            // body().
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.call.body()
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
            // Must stay the last catch, since the first matching clause wins and this one would
            // otherwise take the specific cases above.
            Respond(1, null, null)
        }


    }

    suspend fun getShelfPage(id: Long, size: Int, index: Int): Respond<PageWithElements> {
        return try {

            // The path order is id, index, size, unlike the parameter order. For example, id=7,
            // size=20, index=3 gives "get/shelf/aspage/7/3/20".
            val url = "get/shelf/aspage/$id/$index/$size"
            val client = ApiSession.client
            val builder = HttpRequestBuilder().apply {
                url(resolveUrlString(url))
                url(NoOpUrlCustomizer9())
                method = HttpMethod.Get
            }
            val response = HttpStatement(builder, client).execute()

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.call.body()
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


    suspend fun getBaseUrl(
        scheme: String,
    ): Respond<BaseConfig> {
        return try {

            val client = ApiSession.client
            val url = resolveUrlString("get/baseurl")

            val params = Parameters.build {
                append("scheme", scheme)
            }
            // submitForm sends a POST with a form-encoded body, so scheme "https" is sent as
            // "scheme=https".
            val response = client.submitForm(
                url = url,
                formParameters = params,
            )
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.call.body()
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

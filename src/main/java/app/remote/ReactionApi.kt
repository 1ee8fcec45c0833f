package app.remote

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.TypeInfo
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.Respond
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

class ReactionApi : ApiBase() {

    /**
     * Like/dislike the request action with id by specific state and user value
     * @param type : [Int] it's request Type
     * @param id : [Long] it's Request ID
     * @param user : [Int] user value
     * @param state : [Int] Like or dislike
     * @return [Respond] from server with code message
     * **/
    suspend fun like(type: Int, id: Long, user: Int, state: Int): Respond<Any> {
        // Segments are joined as plain numbers, so like(2, 15, 1, 0) gives "like/2/15/1/0".
        val path = "like/" + type + "/" + id + "/" + user + "/" + state

        try {
            val client = ApiSession.AppHttp
            val url = resolveUrl(path)
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(url)
            requestBuilder.url { parameters }
            requestBuilder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(requestBuilder, client).execute()
            // An empty answer still counts as success
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.call
            // If the generic type cannot be built, null is passed and decoding relies on Respond's
            // class alone.
            val kType: KType? = try {
                typeOf<Respond<Any>>()
            } catch (e: Throwable) {
                null
            }
            return call.bodyNullable(TypeInfo(Respond::class, kType)) as Respond<Any>
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException yields code 500; the other failures use code 1.
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            return Respond(1, null, null)
        }
    }

    /**
     * Rate the request action with id
     * @param type : [Int] it's request Type
     * @param id : [Long] it's Request ID
     * @param rate : [Int] User rate
     * @return [Respond] from server with code message
     * **/
    suspend fun rate(type: Int, id: Long, rate: Int): Respond<Rate> {
        // rate(3, 42, 5) builds "rate/3/42/5"; a negative value keeps its minus sign.
        val path = "rate/" + type + "/" + id + "/" + rate

        try {
            val client = ApiSession.AppHttp
            val url = resolveUrl(path)
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(url)
            requestBuilder.url { parameters }
            requestBuilder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(requestBuilder, client).execute()
            // An empty answer still counts as success
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.call
            val kType: KType? = try {
                typeOf<Respond<Rate>>()
            } catch (e: Throwable) {
                null
            }
            return call.bodyNullable(TypeInfo(Respond::class, kType)) as Respond<Rate>
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            return Respond(1, null, null)
        }
    }

}

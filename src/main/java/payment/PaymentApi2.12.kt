package payment

import kotlinx.serialization.json.JsonElement
import app.logging.Logger
import app.network.ApiSession
import app.remote.ApiBase
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Amount
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.Pricing
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Public calls here never throw: every failure becomes a Respond with code 1, or code 500 for ServerResponseException.
 */
class PaymentApi2 : ApiBase() {

    suspend fun chargeCredit(body: JsonElement?): Respond<Amount> =
        try {
            val response = callChargeCredit(body)
            // A 204 has no body to decode, so an empty Respond is returned instead of calling
            // body().
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond<Amount>()
            } else response.body()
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

    suspend fun checkDiscount(body: JsonElement?): Respond<Pricing> =
        try {
            val response = callCheckDiscount(body)
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond<Pricing>()
            } else response.body()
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

    suspend fun fetchOrders(): Respond<Order> =
        try {
            val response = callFetchOrders()
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond<Order>()
            } else response.body()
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

    private suspend fun callChargeCredit(body: JsonElement?): HttpResponse {
        // The client is read on every call, so whatever ApiSession holds at that moment is used.
        val currentClient = ApiSession.client
        val apiCall = resolveUrl("credit/charge/giftcard")

        return currentClient.post {
            url(apiCall)
            // The JSON content type tells the client how to serialize body.
            contentType(ContentType.Application.Json)
            setBody(body)
        }
    }

    private suspend fun callCheckDiscount(body: JsonElement?): HttpResponse {
        val currentClient = ApiSession.client
        val apiCall = resolveUrl("check/discount")

        return currentClient.post {
            url(apiCall)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
    }

    private suspend fun callFetchOrders(): HttpResponse {
        val currentClient = ApiSession.client
        val apiCall = resolveUrl("shop/orders")

        // Sent as a POST with no body.
        return currentClient.post {
            url(apiCall)
            url { }
        }
    }

}

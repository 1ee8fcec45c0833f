package payment

import kotlinx.serialization.json.JsonElement
import api.ApiBase
import app.remote.apiUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePreCheck
import com.norletor.mahak.module.payment.model.Pricing
import app.network.ApiSession
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logging.AppLogging
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
// Payment API client: upgrading to VIP, paying for a product with an order, and fetching
// market pricing. Each call builds a request, sends it and maps the outcome to a Respond.
class PaymentApi : ApiBase() {

    suspend fun upgradeVip(code: JsonElement?): Respond<Any?> {
        return try {
            val url = apiUrl("user/upgrade/vip/code")
            val response = ApiSession.client.request(url) {
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                setBody(code)
            }
            // A 204 reply has no body to decode, so an empty default Respond is returned instead
            // of calling body().
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                // Every other status, errors included, is decoded as a Respond, so the server's
                // own code and message reach the caller.
                response.body()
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

    /**
     * The token and product id go in the path, not the body. Example: productId "p1", token "t9"
     * and orderId 42 post {"order_id":42} to products/p1/pay/t9.
     */
    suspend fun payProduct(productId: String, orderId: Long, token: String): Respond<MarketPurchasePreCheck?> {
        val body = buildJsonObject {
            put("order_id", orderId)
        }
        val endpoint = "products/${productId}/pay/${token}"
        return try {
            val url = apiUrl(endpoint)
            val response = ApiSession.client.request(url) {
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                response.body()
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

    suspend fun fetchMarketPricing(body: MarketPurchaseInfo?): Respond<Pricing?> {
        return try {
            val url = apiUrl("get/market/info")
            val response = ApiSession.client.request(url) {
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                response.body()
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

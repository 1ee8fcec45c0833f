package payment

import app.logging.Logger
import app.network.ApiSession
import app.remote.ApiBase
import app.remote.putParam
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.Payment
import com.norletor.mahak.module.payment.model.PostableUserAddress
import com.norletor.mahak.module.payment.model.UserAddress
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Each call returns a Respond instead of throwing: every failure, down to Throwable, becomes an
 * error Respond.
 */
class PaymentApi2 : ApiBase() {
    suspend fun addOrderItem(orderId: Long, productId: Long, number: Int): Respond<Order.Item> =
        try {
            ApiSession.getClient().post(resolveUrl("shop/orders/${orderId}/items")) {
                contentType(ContentType.Application.Json)
                // Sent as JSON, e.g. {"product_id":12,"number":3}.
                setBody<JsonObject?>(buildJsonObject {
                    put("product_id", productId)
                    put("number", number)
                }) //todo: client ba in args ham moshkeli nadare?
            }.let { response ->
                when (response.status) {
                    // A 204 carries no body to decode, so an empty Respond is returned without
                    // calling body().
                    HttpStatusCode.NoContent -> {
                        Logger.appLogging.info("response is ok and not has content")
                        Respond()
                    }

                    else -> response.body()
                }
            }
        } catch (e: RedirectResponseException) {
            // Catches are tried in order, so the specific types must stay above Throwable to be
            // reached. Only ClientRequestException and ServerResponseException keep the exception message, only ServerResponseException maps to code 500, and
            // the rest use code 1.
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

    suspend fun addAddress(address: PostableUserAddress?): Respond<UserAddress> =
        try {
            ApiSession.getClient().post(resolveUrl("user/addresses")) {
                contentType(ContentType.Application.Json)
                // address may be null and is passed to setBody as is.
                setBody(address) //todo: client ba in args ham moshkeli nadare?
            }.let { response ->
                when (response.status) {
                    HttpStatusCode.NoContent -> {
                        Logger.appLogging.info("response is ok and not has content")
                        Respond()
                    }

                    else -> response.body()
                }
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

    suspend fun chargeCredit(amount: Int): Respond<Payment> =
        try {
            // Unlike the JSON calls above, amount goes as a form field, e.g. amount=5000.
            ApiSession.getClient().submitForm(resolveUrl("credit/charge"), Parameters.build {
                putParam("amount", amount)
            }).let { response ->
                when (response.status) {
                    HttpStatusCode.NoContent -> {
                        Logger.appLogging.info("response is ok and not has content")
                        Respond()
                    }

                    else -> response.body()
                }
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

package payment

import app.log.Logger
import app.network.ApiSession
import app.remote.ApiBase
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.PaymentResponse
import com.norletor.mahak.module.payment.model.WalletBill
import com.norletor.mahak.module.payment.model.WalletCharge
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import network.exception.ClientException
import network.exception.NetworkException
import network.exception.ServerException
import network.exception.TimeoutException

class PaymentApi2 : ApiBase() {

    override suspend fun getTurnover(month: Int, year: Int): Respond<List<WalletBill>> {
        return try {
            // Year comes before month in the path, and month is inserted as given, with no zero
            // padding.
            val httpResponse = ApiSession.client.get(resolveUrl("credit/turnover/$year/$month")) {
                url {
                }
            }
            // A 204 has no body to decode, so an empty default Respond is returned instead of
            // calling body().
            if (httpResponse.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                // The whole body is decoded as the Respond envelope with the list inside it, not
                // as a bare list.
                httpResponse.body()
            }
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            // Only server errors map to code 500. Client errors keep the exception message but use
            // code 1. Network, timeout and any other failure give code 1 with no message.
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    override suspend fun getChargeList(): Respond<List<WalletCharge>> {
        return try {
            val httpResponse = ApiSession.client.get(resolveUrl("credit/chargelist")) {
                url {
                }
            }

            if (httpResponse.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                httpResponse.body()
            }
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    override suspend fun payProduct(productId: String, orderId: Long): Respond<PaymentResponse?> {
        // The order id goes as a JSON number under "order_id"; the product id travels only in the
        // path.
        val body = buildJsonObject {
            put("order_id", orderId)
        }
        return try {
            val httpResponse = ApiSession.client.post(resolveUrl("products/$productId/pay")) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }

            // As in the other calls, 204 yields an empty Respond, so a null payload here is not
            // itself an error.
            if (httpResponse.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                httpResponse.body()
            }
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }
}

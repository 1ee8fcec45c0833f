package payment

import app.exception.ClientException
import app.exception.NetworkException
import app.exception.ServerException
import app.exception.TimeoutException
import app.logging.Logger
import app.network.ApiSession
import app.remote.MultipartUploader
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.DiscountDeleteResponse
import com.norletor.mahak.module.payment.model.Order
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Each call returns its outcome as a Respond instead of throwing, so callers only branch on the
 * result.
 */
class PaymentApi2 : MultipartUploader() {

    suspend fun deleteProductDiscount(
        productId: String,
        orderId: Long
    ): Respond<DiscountDeleteResponse> {
        return try {
            val client = ApiSession.client
            val path = resolveUrl("products/$productId/discount")

            val response = client.delete(path) {
                // The order id goes in a JSON body on the DELETE, e.g. {"order_id": 42}; the
                // content type is set so it is read as JSON.
                val body = buildJsonObject {
                    put("order_id", orderId)
                }
                contentType(ContentType.Application.Json)
                setBody(body)
            }

            // Only status 200 skips decoding and returns an empty Respond; any other status,
            // including other 2xx codes, has its body decoded.
            if (response.status == HttpStatusCode.OK) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                // If decoding into Respond fails, the Throwable catch below turns it into code 1.
                response.body()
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

    suspend fun deleteOrderDiscount(orderId: Long): Respond<Order> {
        return try {
            val client = ApiSession.client
            val path = resolveUrl("shop/orders/$orderId/discount")

            val response: HttpResponse = client.delete(path)

            if (response.status == HttpStatusCode.OK) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body()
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

    suspend fun updateOrderItem(
        orderId: Long,
        itemId: Long,
    ): Respond<Order.Update> {
        return try {
            val client = ApiSession.client
            val path = resolveUrl("shop/orders/$orderId/items/$itemId")

            // This sends a DELETE to the item's path.
            val response: HttpResponse = client.delete(path)

            if (response.status == HttpStatusCode.OK) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body()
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

package payment

import app.channel.ContentType
import app.channel.EmptyBody
import app.channel.HttpCall
import app.channel.HttpOptionsDefaults
import app.channel.HttpStatus
import app.channel.RequestBuilder
import app.channel.setContentType
import app.channel.setUrl
import app.logging.Logger
import app.network.ApiBase
import app.network.ApiSession
import app.network.TypeInfo
import app.network.body.AddressBody
import app.network.body.AddressBodyBuilder
import app.network.body.JsonElement
import app.network.body.put
import app.network.exception.ClientException
import app.network.exception.NetworkException
import app.network.exception.NetworkException2
import app.network.exception.TimeoutException
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.DiscountResponse
import com.norletor.mahak.module.payment.model.Order
import kotlin.reflect.typeOf

/**
 * Each call returns a Respond and never throws to the caller. Failures come back as errorCode plus
 * an optional errorDescription.
 */
public class PaymentApi2(

) : ApiBase() {

    /**
     * Sends orderId and discountCode to the discount endpoint of productId. productId goes into
     * the path unencoded.
     */
    public suspend fun applyDiscount(
        productId: String,
        orderId: Long,
        discountCode: String?,
    ): Respond<DiscountResponse> {
        val __body = AddressBodyBuilder().apply {
            put("order_id", orderId)
            put("discount_code", discountCode)
        }.build()
        try {
            val client = ApiSession.client
            val response = HttpCall(
                request = RequestBuilder().apply {
                    setUrl(resolveUrl("products/$productId/discount"))
                    setContentType(ContentType.ContentTypes.value)
                    // Both branches set the same type. Only the body differs, with EmptyBody sent
                    // when the builder yields null.
                    if (__body == null) {
                        setBody(EmptyBody)
                        // If typeOf fails, TypeInfo keeps only the class and the request still
                        // goes out.
                        setType(TypeInfo(AddressBody::class, try { typeOf<AddressBody>() } catch (_: Throwable) { null }))
                    } else {
                        setBody(__body)
                        setType(TypeInfo(AddressBody::class, try { typeOf<AddressBody>() } catch (_: Throwable) { null }))
                    }
                    setConfig(HttpOptionsDefaults.options)
                },
                client = client,
            ).execute()
            // A 200 status returns an empty Respond without reading the body. Only other statuses
            // are decoded below.
            if(response.status == HttpStatus.OK){
                Logger.info("response is ok and not has content")
                return Respond()
            }
            val responseType = TypeInfo(Respond::class, try { typeOf<Respond<DiscountResponse>>() } catch (_: Throwable) { null })
            // Only the Respond class is checked at runtime. The type argument is erased, so a
            // mismatched payload type would fail later, where the payload is read.
            return response.call.receiveBody(responseType) as Respond<DiscountResponse>
        } catch (e: ClientException) {
            return Respond(
                errorCode = 1,
                errorDescription = e.message,
                null,
            )
        } catch (e: NetworkException2) {
            // Catch clauses match in order, so the first matching one wins. Only NetworkException2
            // maps to 500. ClientException and NetworkException2 keep the exception message, and
            // every other failure returns code 1 with no description.
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (_: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * A null body is sent as EmptyBody and still typed as JsonElement.
     */
    public suspend fun paySubscription(body: JsonElement?): Respond<AddressBody> {
        try {
            val client = ApiSession.client
            val response = HttpCall(
                request = RequestBuilder().apply {
                    setUrl(resolveUrl("subscription/pay"))
                    setContentType(ContentType.ContentTypes.value)
                    if (body == null) {
                        setBody(EmptyBody)
                        setType(TypeInfo(JsonElement::class, try { typeOf<JsonElement>() } catch (_: Throwable) { null }))
                    } else {
                        setBody(body)
                        setType(TypeInfo(JsonElement::class, try { typeOf<JsonElement>() } catch (_: Throwable) { null }))
                    }
                    setConfig(HttpOptionsDefaults.options)
                },
                client = client,
            ).execute()
            // As in applyDiscount, 200 yields an empty Respond and its data is never filled from
            // the response.
            if(response.status == HttpStatus.OK){
                Logger.info("response is ok and not has content")
                return Respond()
            }
            val responseType = TypeInfo(Respond::class, try { typeOf<Respond<AddressBody>>() } catch (_: Throwable) { null })
            return response.call.receiveBody(responseType) as Respond<AddressBody>
        } catch (e: ClientException) {
            return Respond(
                errorCode = 1,
                errorDescription = e.message,
                null,
            )
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (_: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * Sets the item count to number. The value is sent as given, with no range check here, so zero
     * or negative values reach the server.
     */
    public suspend fun changeOrderItemCount(
        orderId: Long,
        itemId: Long,
        number: Int,
    ): Respond<Order.Item> {
        val __body = AddressBodyBuilder().apply {
            put("number", number)
        }.build()
        try {
            val client = ApiSession.client
            val response = HttpCall(
                request = RequestBuilder().apply {
                    // orderId and itemId are Long values, so they always form plain numeric path
                    // segments.
                    setUrl(resolveUrl("shop/orders/$orderId/items/$itemId"))
                    setContentType(ContentType.ContentTypes.value)
                    if (__body == null) {
                        setBody(EmptyBody)
                        setType(TypeInfo(AddressBody::class, try { typeOf<AddressBody>() } catch (_: Throwable) { null }))
                    } else {
                        setBody(__body)
                        setType(TypeInfo(AddressBody::class, try { typeOf<AddressBody>() } catch (_: Throwable) { null }))
                    }
                    // This call uses shortOptions, while the other two calls use the default
                    // options.
                    setConfig(HttpOptionsDefaults.shortOptions)
                },
                client = client,
            ).execute()
            if(response.status == HttpStatus.OK){
                Logger.info("response is ok and not has content")
                return Respond()
            }
            val responseType = TypeInfo(Respond::class, try { typeOf<Respond<Order.Item>>() } catch (_: Throwable) { null })
            return response.call.receiveBody(responseType) as Respond<Order.Item>
        } catch (e: ClientException) {
            return Respond(
                errorCode = 1,
                errorDescription = e.message,
                null,
            )
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (_: Throwable) {
            return Respond(1, null, null)
        }
    }

}

package payment

import app.channel.HttpCall
import app.content.EmptyBody
import app.http.ContentType
import app.http.HttpStatus
import app.http.RequestConfig
import app.http.setContentType
import app.json.AddressBody
import app.json.AddressBodyBuilder
import app.json.setBoolean
import app.json.setLong
import app.json.setString
import app.logging.Logger
import app.network.ApiSession
import app.network.exception.ClientException
import app.network.exception.NetworkException
import app.network.exception.SystemException
import app.network.exception.TimeoutException
import app.remote.MultipartUploader
import app.remote.resolveUrl
import app.request.RequestBuilder
import app.request.setUrl
import app.types.TypeInfo
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.PhysicalProduct
import kotlin.reflect.typeOf

// Requests that post a product comment, add an address to an order and apply a discount code to an order.
class PaymentApi2 : MultipartUploader() {

    suspend fun postComment(
        productId: Long,
        title: String?,
        comment: String?,
        recommended: Boolean?,
    ): Respond<PhysicalProduct.Comment> {
        val body = AddressBodyBuilder().apply {
            // Title and recommended are left out of the body when null, but setString for the
            // comment is always called, even with a null value.
            if (title != null) {
                this.setString("title", title)
            }
            if (recommended != null) {
                this.setBoolean("recommended", recommended)
            }
            this.setString("comment", comment)
        }.build()

        // productId goes into the path as given; no range check is made here.
        val path = "shop/products/$productId/comments"
        try {
            val client = ApiSession.client
            val fullUrl = resolveUrl(path)

            val request = RequestBuilder().apply {
                setUrl(fullUrl)
                setContentType(ContentType.ContentTypes.json())
                if (body != null) {
                    setBody(body)
                    // If reflection cannot produce the full KType, getOrNull leaves it null and
                    // only the class is passed, so building the request does not throw here.
                    setBodyType(TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull()))
                } else {
                    setBody(EmptyBody.EmptyBodyInstance)
                    setBodyType(TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull()))
                }
                // This request uses the base options, while the two order requests below use the
                // JSON options.
                setOptions(RequestConfig.baseOptions())
            }

            val call = HttpCall(request, client)
            val response = call.execute()

            // A reply without content has no body to decode
            if (response.status == HttpStatus.noContent()) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            val typeInfo = TypeInfo(Respond::class, runCatching { typeOf<Respond<PhysicalProduct.Comment>>() }.getOrNull())
            // The cast cannot check the type argument because it is erased at runtime. The
            // typeInfo passed to body() decides how the content is decoded.
            return response.call.body(typeInfo) as Respond<PhysicalProduct.Comment>
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (ce: ClientException) {
            return Respond(1, ce.message, null)
        } catch (se: SystemException) {
            // Only a SystemException maps to code 500. A ClientException keeps its message under
            // code 1. Every other failure from the request or decoding becomes code 1 with no
            // message, so no exception from this block reaches the caller.
            return Respond(500, se.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    suspend fun addOrderAddress(
        orderId: Long,
        userAddressId: Long,
    ): Respond<Order> {
        val body = AddressBodyBuilder().apply {
            // The address is sent only as its id under "user_address_id".
            this.setLong("user_address_id", userAddressId)
        }.build()

        val path = "shop/orders/$orderId/add-address"
        try {
            val client = ApiSession.client
            val fullUrl = resolveUrl(path)

            val request = RequestBuilder().apply {
                setUrl(fullUrl)
                setContentType(ContentType.ContentTypes.json())
                if (body != null) {
                    setBody(body)
                    setBodyType(TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull()))
                } else {
                    setBody(EmptyBody.EmptyBodyInstance)
                    setBodyType(TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull()))
                }
                setOptions(RequestConfig.jsonOptions())
            }

            val call = HttpCall(request, client)
            val response = call.execute()

            // A reply without content has no body to decode
            if (response.status == HttpStatus.noContent()) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            val typeInfo = TypeInfo(Respond::class, runCatching { typeOf<Respond<Order>>() }.getOrNull())
            return response.call.body(typeInfo) as Respond<Order>
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (ce: ClientException) {
            return Respond(1, ce.message, null)
        } catch (se: SystemException) {
            return Respond(500, se.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    suspend fun applyDiscount(
        orderId: Long,
        discountCode: String?,
    ): Respond<Order> {
        val body = AddressBodyBuilder().apply {
            // setString is called even when discountCode is null, so the request is sent either
            // way.
            this.setString("discount_code", discountCode)
        }.build()

        val path = "shop/orders/$orderId/discount"
        try {
            val client = ApiSession.client
            val fullUrl = resolveUrl(path)

            val request = RequestBuilder().apply {
                setUrl(fullUrl)
                setContentType(ContentType.ContentTypes.json())
                if (body != null) {
                    setBody(body)
                    setBodyType(TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull()))
                } else {
                    setBody(EmptyBody.EmptyBodyInstance)
                    setBodyType(TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull()))
                }
                setOptions(RequestConfig.jsonOptions())
            }

            val call = HttpCall(request, client)
            val response = call.execute()

            // A reply without content has no body to decode
            if (response.status == HttpStatus.noContent()) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            val typeInfo = TypeInfo(Respond::class, runCatching { typeOf<Respond<Order>>() }.getOrNull())
            return response.call.body(typeInfo) as Respond<Order>
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (ce: ClientException) {
            return Respond(1, ce.message, null)
        } catch (se: SystemException) {
            return Respond(500, se.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }
}

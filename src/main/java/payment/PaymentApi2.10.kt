@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package payment

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.PostableUserAddress
import com.norletor.mahak.module.payment.model.UserAddress
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import app.network.ApiSession
import remote.ApiBase
import app.remote.resolveUrl
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Both calls return a Respond for every outcome, since each one catches every Throwable and never
 * rethrows.
 */
class PaymentApi2 : ApiBase() {
    suspend fun saveUserAddress(address: PostableUserAddress): Respond<UserAddress> {
        return try {
            val relativeUrl = "user/addresses/${address.id}"

            val client = ApiSession.client
            val url = resolveUrl(relativeUrl)
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(url)
            requestBuilder.contentType(io.ktor.http.ContentType.Application.Json)
            requestBuilder.body = address
            // If reflection cannot build the type, null is passed and only the class describes the
            // body.
            val type: KType? = try { typeOf<PostableUserAddress>() } catch (_: Throwable) { null }
            requestBuilder.bodyType = TypeInfo(PostableUserAddress::class, type)
            requestBuilder.method = io.ktor.http.HttpMethod.Put
            val response = HttpStatement(requestBuilder, client).execute()
            // A response without content has nothing to parse
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                // The empty default Respond is returned, not a failure code.
                return Respond()
            }

            val call = response.call
            val resultType: KType? = try { typeOf<Respond<UserAddress>>() } catch (_: Throwable) { null }
            val expectedType = TypeInfo(Respond::class, resultType)
            // The cast is unchecked because Respond's type argument is erased at runtime;
            // resultType carries it to the decoder instead.
            @Suppress("UNCHECKED_CAST")
            (call.bodyNullable(expectedType) as Respond<UserAddress>)
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException gets code 500; every other failure reports code 1, and only ClientRequestException and ServerResponseException
            // keep the exception message.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun verifyMarketPurchase(info: MarketPurchaseInfo): Respond<JsonElement> {
        return try {
            val body = buildJsonObject {
            put("purchase_token", info.purchaseToken)
            put("package_name", info.packageName)
            put("purchase_time", info.purchaseTime)
            put("product_code", info.productCode)
            // Optional fields are left out of the body entirely when null, not sent as null.
            info.originalJson?.let { put("original_json", it) }
            info.signature?.let { put("signature", it) }
            info.itemType?.let { put("item_type", it) }
            put("market", info.market)
            put("order_id", info.orderId)
            }

            // productCode and market appear both in the path and in the body, so both must be set.
            val relativeUrl = "products/${info.productCode}/verify/payment/${info.market}"

            val client = ApiSession.client
            val url = resolveUrl(relativeUrl)
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(url)
            requestBuilder.contentType(io.ktor.http.ContentType.Application.Json)
            // A null body is replaced with EmptyContent so the request always carries one; both branches
            // declare JsonObject.
            if (body == null) {
                requestBuilder.body = EmptyContent
                val type: KType? = try { typeOf<JsonObject>() } catch (_: Throwable) { null }
                requestBuilder.bodyType = TypeInfo(JsonObject::class, type)
            } else {
                requestBuilder.body = body
                val type: KType? = try { typeOf<JsonObject>() } catch (_: Throwable) { null }
                requestBuilder.bodyType = TypeInfo(JsonObject::class, type)
            }
            requestBuilder.method = io.ktor.http.HttpMethod.Post
            val response = HttpStatement(requestBuilder, client).execute()
            // A response without content has nothing to parse
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }

            val call = response.call
            val resultType: KType? = try { typeOf<Respond<JsonElement>>() } catch (_: Throwable) { null }
            val expectedType = TypeInfo(Respond::class, resultType)
            @Suppress("UNCHECKED_CAST")
            (call.bodyNullable(expectedType) as Respond<JsonElement>)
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

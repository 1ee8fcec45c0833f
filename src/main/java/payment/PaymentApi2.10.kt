package payment

import Ae.d_2
import Ae.f_2
import Ce.g_2
import io.ktor.http.contentType
import Je.c_2
import Ve.a_2
import Wh.G_2
import Wh.H_2
import Wh.k_2
import Wh.l_2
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
            val requestBuilder = d_2()
            f_2.d(requestBuilder, url)
            requestBuilder.contentType(io.ktor.http.ContentType.Application.Json)
            requestBuilder.k(address)
            // If reflection cannot build the type, null is passed and only the class describes the
            // body.
            val type: KType? = try { typeOf<PostableUserAddress>() } catch (_: Throwable) { null }
            requestBuilder.l(a_2(PostableUserAddress::class, type))
            requestBuilder.method = io.ktor.http.HttpMethod.Put
            val response = g_2(requestBuilder, client).b()
            // A response without content has nothing to parse
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                // The empty default Respond is returned, not a failure code.
                return Respond()
            }

            val call = response.o1()
            val resultType: KType? = try { typeOf<Respond<UserAddress>>() } catch (_: Throwable) { null }
            val expectedType = a_2(Respond::class, resultType)
            // The cast is unchecked because Respond's type argument is erased at runtime;
            // resultType carries it to the decoder instead.
            @Suppress("UNCHECKED_CAST")
            (call.a(expectedType) as Respond<UserAddress>)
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

    suspend fun verifyMarketPurchase(info: MarketPurchaseInfo): Respond<k_2> {
        return try {
            val builder = H_2()
            l_2.d(builder, "purchase_token", info.purchaseToken)
            l_2.d(builder, "package_name", info.packageName)
            l_2.c(builder, "purchase_time", info.purchaseTime)
            l_2.d(builder, "product_code", info.productCode)
            // Optional fields are left out of the body entirely when null, not sent as null.
            info.originalJson?.let { l_2.d(builder, "original_json", it) }
            info.signature?.let { l_2.d(builder, "signature", it) }
            info.itemType?.let { l_2.d(builder, "item_type", it) }
            l_2.d(builder, "market", info.market)
            l_2.c(builder, "order_id", info.orderId)
            val body = builder.a()

            // productCode and market appear both in the path and in the body, so both must be set.
            val relativeUrl = "products/${info.productCode}/verify/payment/${info.market}"

            val client = ApiSession.client
            val url = resolveUrl(relativeUrl)
            val requestBuilder = d_2()
            f_2.d(requestBuilder, url)
            requestBuilder.contentType(io.ktor.http.ContentType.Application.Json)
            // A null body is replaced with c_2.a so the request always carries one; both branches
            // declare G_2.
            if (body == null) {
                requestBuilder.k(c_2.a)
                val type: KType? = try { typeOf<G_2>() } catch (_: Throwable) { null }
                requestBuilder.l(a_2(G_2::class, type))
            } else {
                requestBuilder.k(body)
                val type: KType? = try { typeOf<G_2>() } catch (_: Throwable) { null }
                requestBuilder.l(a_2(G_2::class, type))
            }
            requestBuilder.method = io.ktor.http.HttpMethod.Post
            val response = g_2(requestBuilder, client).b()
            // A response without content has nothing to parse
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }

            val call = response.o1()
            val resultType: KType? = try { typeOf<Respond<k_2>>() } catch (_: Throwable) { null }
            val expectedType = a_2(Respond::class, resultType)
            @Suppress("UNCHECKED_CAST")
            (call.a(expectedType) as Respond<k_2>)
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

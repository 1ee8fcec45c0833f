package payment

import app.network.ApiSession
import checkout.AddressBody
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Payment
import com.norletor.mahak.module.payment.model.PaymentResponse
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.post
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.util.reflect.typeInfo
import network.ApiBase
import network.putParam
import app.remote.resolveUrl
import app.remote.NoOpUrlCustomizer10
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Payment-related API calls
 */
class PaymentApi2 : ApiBase() {

    /**
     * Never throws for request failures: every exception is turned into a Respond, so callers must
     * check its code instead of catching.
     */
    suspend fun addDonation(amount: Int, did: Long, desc: String?) : Respond<Payment?> {
        val r: Respond<Payment?> = try {
            val query = Parameters.build {
                putParam("amount", amount)
                putParam("did", did)
                putParam("desc", desc)
            }
            val response = ApiSession.client.submitForm(resolveUrl("add/donation"), query)
            // A 204 carries no body to read, so the default Respond() is returned straight from
            // inside the try, skipping the cast below.
            if (response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            response.call.bodyNullable(typeInfo<Respond<Payment?>>()) as Respond<Payment?>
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
        return r
    }

    suspend fun payShopOrder(orderId: Long) : Respond<PaymentResponse?> {
        val r: Respond<PaymentResponse?> = try {
            // The order id travels only in the URL path.
            val response = ApiSession.client.post(resolveUrl("shop/orders/$orderId/pay")) {
                url(NoOpUrlCustomizer10())
            }
            if (response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            response.call.bodyNullable(typeInfo<Respond<PaymentResponse?>>()) as Respond<PaymentResponse?>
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
        return r
    }

    /**
     * Same 204 handling and error mapping as addDonation.
     */
    suspend fun paySingleProduct(productCode: String, walletStatus: Int, discountCode: String?) : Respond<AddressBody?> {
        val r: Respond<AddressBody?> = try {
            val query = Parameters.build {
                f("product_code", productCode)
                putParam("iswallet", walletStatus)
                putParam("discount_code", discountCode)
            }
            val response = ApiSession.client.submitForm(resolveUrl("pay/singleproduct"), query)
            if (response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            response.call.bodyNullable(typeInfo<Respond<AddressBody?>>()) as Respond<AddressBody?>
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
        return r
    }
}

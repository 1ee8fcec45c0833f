package payment

import app.network.ApiSession
import app.remote.ApiBase
import app.remote.putParam
import app.remote.resolveUrl
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Bill
import com.norletor.mahak.module.payment.model.Donate
import com.norletor.mahak.module.payment.model.Order
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

/**
 * @constructor Create empty Payment api
 */
class PaymentApi2 : ApiBase() {


    //region online shop
    /**
     * Get user payments
     *
     * @param payStatus the status of payments
     * @param orderType type of payments
     * @param limit limit results
     * @param offset page offset
     */

    suspend fun getUserPayments(
        payStatus: Int,
        orderType: Int,
        limit: Int,
        offset: Int
    ): Respond<List<Bill>?> {
        try {
            val call: HttpClient = ApiSession.client

            // the filters are sent as a form body
            val result = call.submitForm(
                resolveUrl("get/user/payment"),
                Parameters.build {
                    putParam("pay_status", payStatus)
                    putParam("order_type", orderType)
                    putParam("limit", limit)
                    putParam("offset", offset)
                }
            )
            // A 204 response has no body to decode, so it returns a Respond built with its default
            // arguments before body() is called.
            if(result.status == HttpStatusCode.NoContent) {
                Timber.Forest.f ("response is ok and not has content")

                return Respond()
            }

            // The declared return type selects what body() decodes, here a Respond wrapping a
            // nullable list of Bill.
            return result.body()

        } catch (e: RedirectResponseException) {
            // Only ClientRequestException and ServerResponseException pass their message on; the others return a null message.
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // ServerResponseException is the only failure reported with code 500; every other caught failure reports
            // code 1.
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    //endregion


    //region finance

    /**
     *
     * Get the donate with the given id
     * @param did special id
     */
    suspend fun getDonate(did: Long?): Respond<Donate?> {
        try {
            val call: HttpClient = ApiSession.client

            // the id is sent as a form body
            val result = call.submitForm(
                resolveUrl("get/donate"),
                Parameters.build {
                    putParam("did", did)
                }
            )

            if(result.status == HttpStatusCode.NoContent) {
                Timber.Forest.f ("response is ok and not has content")

                return Respond()
            }

            return result.body()
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    //endregion

    //region shop

    /**
     * get order detail
     * @param orderId order id
     * @return when details are found return the detail model
     */
    suspend fun getOrderDetail(orderId: Long):Respond<Order?> {
        try {
            val call: HttpClient = ApiSession.client

            // The order id goes in the URL path, so this request sends no form body.
            val result = call.get(resolveUrl("shop/orders/$orderId")) {
                url {
                }
            }

            if(result.status == HttpStatusCode.NoContent) {
                Timber.Forest.f ("response is ok and not has content")

                return Respond()
            }

            return result.body()
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }



//endregion

}

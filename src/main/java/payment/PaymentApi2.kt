/*
 * Wraps payment endpoints (shop orders, products, wallet credit, subscriptions, addresses and
 * market purchases) as suspend methods of PaymentApi2. Alongside them sit URLBuilder blocks, of
 * which only PaginationUrlBlock adds anything to the URL. Each method builds a Ktor request on an
 * ApiSession client and sends it. It returns an empty Respond on 204 No Content; otherwise it
 * decodes the body as Respond of the method's type. Exceptions inside the try become a Respond:
 * ServerResponseException gives 500 with its message, ClientRequestException gives 1 with its
 * message, and anything else gives 1 with no message. CancellationException is rethrown. Import
 * aliases rename the same Ktor exceptions, so the catch lists differ only in wording.
 */
package payment

import kotlinx.serialization.json.JsonElement
import logging.Logger
import io.ktor.http.URLBuilder
import app.remote.MultipartUploader
import app.network.ApiSession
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
import com.norletor.mahak.module.payment.model.PhysicalProduct
import com.norletor.mahak.module.payment.model.Product
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import com.norletor.mahak.module.payment.model.Subscription
import com.norletor.mahak.module.payment.model.Transaction
import com.norletor.mahak.module.payment.model.UserAddress
import kotlin.reflect.typeOf
import com.norletor.mahak.module.payment.model.PaymentResponse
import com.norletor.mahak.module.payment.model.WalletBill
import com.norletor.mahak.module.payment.model.WalletCharge
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import io.ktor.client.plugins.ClientRequestException as ClientException
import io.ktor.client.plugins.RedirectResponseException as NetworkException
import io.ktor.client.plugins.ServerResponseException as ServerException
import io.ktor.client.plugins.HttpRequestTimeoutException as TimeoutException
import kotlinx.serialization.json.JsonObject as AddressBody
import com.norletor.mahak.module.payment.model.Payment
import io.ktor.util.reflect.typeInfo
import app.remote.apiUrl
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePreCheck
import com.norletor.mahak.module.payment.model.Pricing
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import logging.AppLogging
import app.json.AddressBodyBuilder
import app.json.setBoolean
import app.json.setLong
import app.json.setString
import io.ktor.client.plugins.ServerResponseException as SystemException
import io.ktor.util.reflect.TypeInfo
import io.ktor.client.plugins.ServerResponseException as NetworkException2
import com.norletor.mahak.module.payment.model.DiscountResponse
import com.norletor.mahak.module.payment.model.PostableUserAddress
import kotlin.reflect.KType
import kotlinx.serialization.json.JsonObject
import com.norletor.mahak.module.payment.model.Amount
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import com.norletor.mahak.module.payment.model.DiscountDeleteResponse
import io.ktor.client.request.delete
import kotlin.coroutines.cancellation.CancellationException


// URL blocks used by the request builders; each gets the URL builder as receiver and argument.
class UrlBlockFirst: Function2<URLBuilder, URLBuilder, Unit> {
    /**
     * Only the receiver is used here; the builder returned by url.parameters is not kept.
     */
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    /**
     * Forwarding p1 and p2 in order lets the block be passed wherever a two-argument function on
     * URLBuilder is expected.
     */
    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

/**
 * Like UrlBlockFirst, this class and the UrlBlock classes that follow, up to UrlBlockTenth, only
 * read url.parameters. A request given any of them keeps the URL exactly as the base URL set it.
 * PaginationUrlBlock is the exception.
 */
class UrlBlockSecond: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockThird: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockFourth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockFifth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockSixth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

/**
 * Adds paging as query parameters: page_1 becomes limit and version becomes offset, so
 * PaginationUrlBlock(20, 40) yields ?limit=20&offset=40. append adds values rather than replacing
 * them, so invoking the block twice on one builder repeats both keys.
 */
class PaginationUrlBlock(private val page_1: Int, private val version: Int): Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        val parameters = url.parameters
        parameters.append("limit", page_1.toString())
        parameters.append("offset", version.toString())
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockSeventh: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockEighth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockNinth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockTenth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

/** The payment endpoints (shop, orders, products, wallet, subscriptions, markets); PaymentApi is its facade. */
@OptIn(io.ktor.utils.io.InternalAPI::class)
class PaymentApi2 : MultipartUploader() {

    /**
     * @constructor Create empty Payment api
     */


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
        // Reached from PaymentApi.fetchPagedResults. Everything from sending the form to decoding
        // sits inside the try, so a reply that cannot be decoded as Respond<List<Bill>?> also ends
        // in the Throwable branch with code 1.
        try {
            // ApiSession.client is read on every call rather than stored in a field, so each
            // request uses whatever client the session holds at that moment.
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
            // Only 204 is short-circuited. Any other status that reaches this line is handed to
            // body() and decoded.
            if(result.status == HttpStatusCode.NoContent) {
                Timber.Forest.d ("response is ok and not has content")

                return Respond()
            }

            // body() takes its target type from the declared return type, Respond<List<Bill>?>, so
            // changing that signature changes what is parsed.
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
        } catch (e: CancellationException) {
            // Kept above the Throwable catch so that a cancelled coroutine stays cancelled instead
            // of being turned into an ordinary code-1 Respond; every method in this class keeps
            // this order.
            throw e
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
        // Reached from PaymentApi.removeFavorite with a possibly null id. The request and the
        // decode of Respond<Donate?> share the same error mapping as getUserPayments.
        try {
            val call: HttpClient = ApiSession.client

            // the id is sent as a form body
            val result = call.submitForm(
                resolveUrl("get/donate"),
                Parameters.build {
                    // did is nullable and is handed to putParam as given; the request is a form
                    // POST to get/donate with this single field.
                    putParam("did", did)
                }
            )

            if(result.status == HttpStatusCode.NoContent) {
                Timber.Forest.d ("response is ok and not has content")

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
        } catch (e: CancellationException) {
            throw e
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

            // The order id is part of the path, so orderId 42 requests shop/orders/42. The empty
            // url block adds no query parameters. PaymentApi.fetch and PaymentApi.deleteAddress
            // both reach this GET.
            val result = call.get(resolveUrl("shop/orders/$orderId")) {
                url {
                }
            }

            if(result.status == HttpStatusCode.NoContent) {
                Timber.Forest.d ("response is ok and not has content")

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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }



//endregion


    // Suspend calls that fetch one product by id, a page of a product's comments, and one product by its slug.

    suspend fun getProductById(id:Long): Respond<PhysicalProduct?> {
         
        return try {
            // The three product reads here use ApiSession.sessionClient() rather than the client
            // property used by most other methods in this class.
            val client = ApiSession.sessionClient()
            
            
            // Reached from PaymentApi.fetchUserSubscription. With id 7 this GETs shop/products/7
            // and decodes Respond<PhysicalProduct?>.
            val res = client.get(resolveUrl("shop/products/${id}")) {
                
                url {
                    
                }

            }
            // A 204 reply carries no body to decode
            if (res.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }
            res.body<Respond<PhysicalProduct?>>()

        }
        catch (ex: RedirectResponseException){
            Respond(1,null,null)
        }
        catch (ex: ClientRequestException){
         Respond(1,ex.message,null)
        }

         catch (ex: ServerResponseException){
            Respond(500,ex.message,null)
        }

        catch (ex: HttpRequestTimeoutException){
            Respond(1,null,null)
        }
        catch (ex: CancellationException) {
            throw ex
        }
            catch (ex: Throwable) {
            Respond(1,null,null)
            
        }
       
    }

    suspend fun getProductComments(id:Long,page:Int,sizePage:Int): Respond<List<PhysicalProduct.Comment>?> {
         
        return try {
            val client = ApiSession.sessionClient()
            
            
            // The id goes in the path and paging in the query: id 7, page 2 and sizePage 10 give
            // shop/products/7/comments?page=2&size=10. PaymentApi.fetchReviews passes quantity as
            // page and version as sizePage.
            val res = client.get(resolveUrl("shop/products/${id}/comments")) {
                
                url {
                    parameters.append("page", page.toString())
                    parameters.append("size", sizePage.toString())
                }

            }
            // A 204 reply carries no body to decode
            if (res.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }
            res.body<Respond<List<PhysicalProduct.Comment>?>>()

        }
        catch (ex: RedirectResponseException){
            Respond(1,null,null)
        }
        catch (ex: ClientRequestException){
         Respond(1,ex.message,null)
        }

         catch (ex: ServerResponseException){
            Respond(500,ex.message,null)
        }

        catch (ex: HttpRequestTimeoutException){
            Respond(1,null,null)
        }
        catch (ex: CancellationException) {
            throw ex
        }
            catch (ex: Throwable) {
            Respond(1,null,null)
            
        }
       
    }

    suspend fun getProductBySlug(slug:String): Respond<Product?> {
         
        return try {
            val client = ApiSession.sessionClient()
            
            
            // Unlike the id lookup, this path has no shop/ prefix: slug "abc" requests
            // products/abc and decodes Respond<Product?>. Reached from PaymentApi.fetchCategory.
            val res = client.get(resolveUrl("products/${slug}")) {
                
                url {
                    
                }

            }
            // A 204 reply carries no body to decode
            if (res.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }
            res.body<Respond<Product?>>()

        }
        catch (ex: RedirectResponseException){
            Respond(1,null,null)
        }
        catch (ex: ClientRequestException){
         Respond(1,ex.message,null)
        }

         catch (ex: ServerResponseException){
            Respond(500,ex.message,null)
        }

        catch (ex: HttpRequestTimeoutException){
            Respond(1,null,null)
        }
        catch (ex: CancellationException) {
            throw ex
        }
            catch (ex: Throwable) {
            Respond(1,null,null)
            
        }
       
    }


    /**
     * View subscriptions list
     */
    suspend fun fetchSubscriptions(): Respond<List<Subscription>> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("subscription/list")
            // The GET is assembled by hand in a fixed order: the base URL first, then
            // SubscriptionListRequestSetup applied to that same URL builder, then the method, and
            // finally HttpStatement executes it. Setting the block before the base URL would let
            // url(url) reset what the block wrote.
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url(SubscriptionListRequestSetup())
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                // Type of the decoded body; left null when it cannot be built
                val type = try {
                    typeOf<Respond<List<Subscription>>>()
                } catch (e: Throwable) {
                    null
                }
                // bodyNullable gets a TypeInfo holding the Respond class and, when available, the
                // full generic KType. The result is then cast, without a check, to
                // Respond<List<Subscription>>.
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<Subscription>>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * View transactions list
     */
    suspend fun fetchTransactions(): Respond<List<Transaction>> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("user/transactions")
            // Reached from PaymentApi.fetchWalletBalance. This is the same hand-built GET as
            // fetchSubscriptions, against user/transactions, with TransactionsRequestSetup applied
            // after the base URL.
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url(TransactionsRequestSetup())
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                // Type of the decoded body; left null when it cannot be built
                val type = try {
                    typeOf<Respond<List<Transaction>>>()
                } catch (e: Throwable) {
                    null
                }
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<Transaction>>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * User addresses
     */
    suspend fun fetchUserAddresses(): Respond<List<UserAddress>> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("user/addresses")
            // Reached from PaymentApi.fetchSettings. This is the same hand-built GET again,
            // against user/addresses, with AddressesRequestSetup applied after the base URL.
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url(AddressesRequestSetup())
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                // Type of the decoded body; left null when it cannot be built
                val type = try {
                    typeOf<Respond<List<UserAddress>>>()
                } catch (e: Throwable) {
                    null
                }
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<UserAddress>>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }


    suspend fun getTurnover(month: Int, year: Int): Respond<List<WalletBill>> {
        return try {
            // The year segment comes before the month segment, so getTurnover(5, 9) requests
            // credit/turnover/9/5. PaymentApi.fetchRatings passes itemId as month and fileSize as
            // year.
            val httpResponse = ApiSession.client.get(resolveUrl("credit/turnover/$year/$month")) {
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
            // NetworkException is the import alias of RedirectResponseException, ServerException
            // that of ServerResponseException and TimeoutException that of
            // HttpRequestTimeoutException, so this list maps exactly like the methods above.
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun getChargeList(): Respond<List<WalletCharge>> {
        return try {
            // A GET on credit/chargelist with no parameters, reached from
            // PaymentApi.fetchCurrentUser. The reply is decoded as Respond<List<WalletCharge>>.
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
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun payProduct(productId: String, orderId: Long): Respond<PaymentResponse?> {
        // The JSON body is built before the try, so only sending and decoding are covered by the
        // error mapping below.
        val body = buildJsonObject {
            put("order_id", orderId)
        }
        return try {
            // productId goes in the path and orderId in the body: ("p1", 3) POSTs {"order_id":3}
            // to products/p1/pay. PaymentApi.fetchProductsByCategory reaches this overload.
            val httpResponse = ApiSession.client.post(resolveUrl("products/$productId/pay")) {
                contentType(ContentType.Application.Json)
                setBody(body)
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
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Payment-related API calls
     */

    suspend fun addDonation(amount: Int, did: Long, desc: String?) : Respond<Payment?> {
        // The try is an expression assigned to r, but the 204 branch uses return and leaves the
        // function directly, skipping that assignment.
        val r: Respond<Payment?> = try {
            val query = Parameters.build {
                // amount, did and desc become form fields of a POST to add/donation.
                // PaymentApi.fetchProductsByPage passes page as amount and null as desc.
                putParam("amount", amount)
                putParam("did", did)
                putParam("desc", desc)
            }
            val response = ApiSession.client.submitForm(resolveUrl("add/donation"), query)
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
        return r
    }

    suspend fun payShopOrder(orderId: Long) : Respond<PaymentResponse?> {
        val r: Respond<PaymentResponse?> = try {
            // A POST with no body: the order id goes in the path, so orderId 5 targets
            // shop/orders/5/pay, and OrderPaymentRequestSetup is applied to the URL builder.
            val response = ApiSession.client.post(resolveUrl("shop/orders/$orderId/pay")) {
                url(OrderPaymentRequestSetup())
            }
            if (response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            // Decodes with body rather than bodyNullable, unlike addDonation and paySingleProduct
            // on either side.
            response.call.body(typeInfo<Respond<PaymentResponse?>>()) as Respond<PaymentResponse?>
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
        return r
    }

    suspend fun paySingleProduct(productCode: String, walletStatus: Int, discountCode: String?) : Respond<AddressBody?> {
        val r: Respond<AddressBody?> = try {
            val query = Parameters.build {
                // product_code is a non-null String and is appended directly. The wallet flag, an
                // Int here, and the optional discount code go through putParam.
                append("product_code", productCode)
                putParam("iswallet", walletStatus)
                putParam("discount_code", discountCode)
            }
            val response = ApiSession.client.submitForm(resolveUrl("pay/singleproduct"), query)
            if (response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            // AddressBody is the import alias of kotlinx JsonObject, so the reply's data is
            // decoded as a raw JSON object with no model class.
            response.call.bodyNullable(typeInfo<Respond<AddressBody?>>()) as Respond<AddressBody?>
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
        return r
    }

    // Payment API client: upgrading to VIP, paying for a product with an order, and fetching
    // market pricing. Each call builds a request, sends it and maps the outcome to a Respond.

    suspend fun upgradeVip(code: JsonElement?): Respond<Any?> {
        return try {
            // This group of three builds its URL with apiUrl instead of resolveUrl and sets the
            // method inside client.request.
            val url = apiUrl("user/upgrade/vip/code")
            val response = ApiSession.client.request(url) {
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                // code is sent as the JSON body as given. PaymentApi.verifyCode supplies it
                // already wrapped as a one-key object under "code".
                setBody(code)
            }
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                // Decoded as Respond<Any?>, so the data has no fixed model type.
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun payProduct(productId: String, orderId: Long, token: String): Respond<MarketPurchasePreCheck?> {
        val body = buildJsonObject {
            put("order_id", orderId)
        }
        // token becomes a path segment after pay/: productId "p1", orderId 3 and token "t9" POST
        // {"order_id":3} to products/p1/pay/t9.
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
                // Decoded as Respond<MarketPurchasePreCheck?>, not the PaymentResponse type of the
                // two-argument overload.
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
        } catch (e: CancellationException) {
            throw e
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
                // The whole MarketPurchaseInfo is serialized as the JSON body.
                // verifyMarketPurchase, by contrast, copies selected fields into its own object.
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    // Requests that post a product comment, add an address to an order and apply a discount code to an order.

    suspend fun postComment(
        productId: Long,
        title: String?,
        comment: String?,
        recommended: Boolean?,
    ): Respond<PhysicalProduct.Comment> {
        // title and recommended are written only when non-null, while comment is always passed to
        // setString, even when it is null. PaymentApi.updateOrder passes fullName as title and
        // isAnonymous as recommended.
        val body = AddressBodyBuilder().apply {
            if (title != null) {
                this.setString("title", title)
            }
            if (recommended != null) {
                this.setBoolean("recommended", recommended)
            }
            this.setString("comment", comment)
        }.build()

        val path = "shop/products/$productId/comments"
        try {
            val client = ApiSession.client
            val fullUrl = resolveUrl(path)

            // Both branches declare the body type as JsonObject (AddressBody), so the serializer
            // knows what to write. Only the content differs, with EmptyContent used when nothing
            // was built.
            val request = HttpRequestBuilder().apply {
                url(fullUrl)
                contentType(ContentType.Application.Json)
                if (body != null) {
                    setBody(body)
                    bodyType = TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull())
                } else {
                    setBody(EmptyContent)
                    bodyType = TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull())
                }
                // POST to shop/products/{productId}/comments. addOrderAddress and the order-level
                // applyDiscount below build the same request shape with PUT.
                method = HttpMethod.Post
            }

            val call = HttpStatement(request, client)
            val response = call.execute()

            // A reply without content has no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // The KType is built inside runCatching, so if it cannot be obtained the TypeInfo
            // carries only the Respond class.
            val typeInfo = TypeInfo(Respond::class, runCatching { typeOf<Respond<PhysicalProduct.Comment>>() }.getOrNull())
            return response.call.body(typeInfo) as Respond<PhysicalProduct.Comment>
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (ce: ClientException) {
            return Respond(1, ce.message, null)
        } catch (se: SystemException) {
            // SystemException is yet another alias of ServerResponseException, so this is the
            // code-500 branch.
            return Respond(500, se.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    suspend fun addOrderAddress(
        orderId: Long,
        userAddressId: Long,
    ): Respond<Order> {
        // The order goes in the path and the address in the body: (5, 12) PUTs
        // {"user_address_id":12} to shop/orders/5/add-address. PaymentApi.cancelSubscription
        // passes prodId first and orderId second.
        val body = AddressBodyBuilder().apply {
            this.setLong("user_address_id", userAddressId)
        }.build()

        val path = "shop/orders/$orderId/add-address"
        try {
            val client = ApiSession.client
            val fullUrl = resolveUrl(path)

            val request = HttpRequestBuilder().apply {
                url(fullUrl)
                contentType(ContentType.Application.Json)
                if (body != null) {
                    setBody(body)
                    bodyType = TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull())
                } else {
                    setBody(EmptyContent)
                    bodyType = TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull())
                }
                method = HttpMethod.Put
            }

            val call = HttpStatement(request, client)
            val response = call.execute()

            // A reply without content has no body to decode
            if (response.status == HttpStatusCode.NoContent) {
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    suspend fun applyDiscount(
        orderId: Long,
        discountCode: String?,
    ): Respond<Order> {
        val body = AddressBodyBuilder().apply {
            // discount_code is passed to setString even when null. The order goes in the path, so
            // orderId 5 PUTs to shop/orders/5/discount, and the reply is decoded as
            // Respond<Order>.
            this.setString("discount_code", discountCode)
        }.build()

        val path = "shop/orders/$orderId/discount"
        try {
            val client = ApiSession.client
            val fullUrl = resolveUrl(path)

            val request = HttpRequestBuilder().apply {
                url(fullUrl)
                contentType(ContentType.Application.Json)
                if (body != null) {
                    setBody(body)
                    bodyType = TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull())
                } else {
                    setBody(EmptyContent)
                    bodyType = TypeInfo(AddressBody::class, runCatching { typeOf<AddressBody>() }.getOrNull())
                }
                method = HttpMethod.Put
            }

            val call = HttpStatement(request, client)
            val response = call.execute()

            // A reply without content has no body to decode
            if (response.status == HttpStatusCode.NoContent) {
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }


    public suspend fun applyDiscount(
        productId: String,
        orderId: Long,
        discountCode: String?,
    ): Respond<DiscountResponse> {
        // order_id and discount_code go in the body and productId in the path, so ("p1", 3, "X")
        // POSTs to products/p1/discount.
        val __body = AddressBodyBuilder().apply {
            put("order_id", orderId)
            put("discount_code", discountCode)
        }.build()
        try {
            val client = ApiSession.client
            val response = HttpStatement(
                builder = HttpRequestBuilder().apply {
                    url(resolveUrl("products/$productId/discount"))
                    contentType(ContentType.Application.Json)
                    if (__body == null) {
                        setBody(EmptyContent)
                        bodyType = TypeInfo(AddressBody::class, try { typeOf<AddressBody>() } catch (_: Throwable) { null })
                    } else {
                        setBody(__body)
                        bodyType = TypeInfo(AddressBody::class, try { typeOf<AddressBody>() } catch (_: Throwable) { null })
                    }
                    method = HttpMethod.Post
                },
                client = client,
            ).execute()
            // A 204 status returns an empty Respond without reading the body. Only other statuses
            // are decoded below.
            if(response.status == HttpStatusCode.NoContent){
                Logger.info("response is ok and not has content")
                return Respond()
            }
            val responseType = TypeInfo(Respond::class, try { typeOf<Respond<DiscountResponse>>() } catch (_: Throwable) { null })
            return response.call.body(responseType) as Respond<DiscountResponse>
        } catch (e: ClientException) {
            // These catches run in the order client, server, timeout, redirect. The order differs
            // from the methods above, but each exception type still maps to the same code and
            // message.
            return Respond(
                1,
                e.message,
                null,
            )
        } catch (e: NetworkException2) {
            // NetworkException2 aliases ServerResponseException, so this is the code-500 branch
            // despite the name; NetworkException further down is the redirect type.
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            return Respond(1, null, null)
        }
    }

    public suspend fun paySubscription(body: JsonElement?): Respond<AddressBody> {
        try {
            val client = ApiSession.client
            val response = HttpStatement(
                builder = HttpRequestBuilder().apply {
                    url(resolveUrl("subscription/pay"))
                    contentType(ContentType.Application.Json)
                    // bodyType here is JsonElement, matching the parameter, whereas the
                    // neighbouring builders declare JsonObject.
                    // PaymentApi.applySubscriptionDiscount supplies subscription_id and
                    // discount_code.
                    if (body == null) {
                        setBody(EmptyContent)
                        bodyType = TypeInfo(JsonElement::class, try { typeOf<JsonElement>() } catch (_: Throwable) { null })
                    } else {
                        setBody(body)
                        bodyType = TypeInfo(JsonElement::class, try { typeOf<JsonElement>() } catch (_: Throwable) { null })
                    }
                    method = HttpMethod.Post
                },
                client = client,
            ).execute()
            // As in applyDiscount, 204 yields an empty Respond and its data is never filled from
            // the response.
            if(response.status == HttpStatusCode.NoContent){
                Logger.info("response is ok and not has content")
                return Respond()
            }
            val responseType = TypeInfo(Respond::class, try { typeOf<Respond<AddressBody>>() } catch (_: Throwable) { null })
            return response.call.body(responseType) as Respond<AddressBody>
        } catch (e: ClientException) {
            return Respond(
                1,
                e.message,
                null,
            )
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            return Respond(1, null, null)
        }
    }

    public suspend fun changeOrderItemCount(
        orderId: Long,
        itemId: Long,
        number: Int,
    ): Respond<Order.Item> {
        // Only the new count travels in the body, while both ids go in the path: (5, 8, 2) PUTs
        // {"number":2} to shop/orders/5/items/8. Reached from PaymentApi.fetchOrderItems.
        val __body = AddressBodyBuilder().apply {
            put("number", number)
        }.build()
        try {
            val client = ApiSession.client
            val response = HttpStatement(
                builder = HttpRequestBuilder().apply {
                    url(resolveUrl("shop/orders/$orderId/items/$itemId"))
                    contentType(ContentType.Application.Json)
                    if (__body == null) {
                        setBody(EmptyContent)
                        bodyType = TypeInfo(AddressBody::class, try { typeOf<AddressBody>() } catch (_: Throwable) { null })
                    } else {
                        setBody(__body)
                        bodyType = TypeInfo(AddressBody::class, try { typeOf<AddressBody>() } catch (_: Throwable) { null })
                    }
                    method = HttpMethod.Put
                },
                client = client,
            ).execute()
            if(response.status == HttpStatusCode.NoContent){
                Logger.info("response is ok and not has content")
                return Respond()
            }
            val responseType = TypeInfo(Respond::class, try { typeOf<Respond<Order.Item>>() } catch (_: Throwable) { null })
            return response.call.body(responseType) as Respond<Order.Item>
        } catch (e: ClientException) {
            return Respond(
                1,
                e.message,
                null,
            )
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            return Respond(1, null, null)
        }
    }


    suspend fun saveUserAddress(address: PostableUserAddress): Respond<UserAddress> {
        return try {
            // The target path comes from the address object itself, so an address with id 9 is PUT
            // to user/addresses/9. Reached from PaymentApi.createAddress.
            val relativeUrl = "user/addresses/${address.id}"

            val client = ApiSession.client
            val url = resolveUrl(relativeUrl)
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(url)
            requestBuilder.contentType(io.ktor.http.ContentType.Application.Json)
            // The model object is assigned to body directly, with bodyType set right after so the
            // client's serializer can write it. This lower-level assignment falls under the
            // class's InternalAPI opt-in.
            requestBuilder.body = address
            val type: KType? = try { typeOf<PostableUserAddress>() } catch (_: Throwable) { null }
            requestBuilder.bodyType = TypeInfo(PostableUserAddress::class, type)
            requestBuilder.method = io.ktor.http.HttpMethod.Put
            val response = HttpStatement(requestBuilder, client).execute()
            // A response without content has nothing to parse
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }

            val call = response.call
            val resultType: KType? = try { typeOf<Respond<UserAddress>>() } catch (_: Throwable) { null }
            val expectedType = TypeInfo(Respond::class, resultType)
            // If bodyNullable returns null, the cast to the non-null Respond<UserAddress> throws,
            // and the Throwable branch then returns code 1.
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun verifyMarketPurchase(info: MarketPurchaseInfo): Respond<JsonElement> {
        return try {
            // purchase_token, package_name, purchase_time, product_code, market and order_id are
            // always written. original_json, signature and item_type are added only when non-null,
            // so missing values are left out of the object instead of being sent as JSON null.
            val body = buildJsonObject {
            put("purchase_token", info.purchaseToken)
            put("package_name", info.packageName)
            put("purchase_time", info.purchaseTime)
            put("product_code", info.productCode)
            info.originalJson?.let { put("original_json", it) }
            info.signature?.let { put("signature", it) }
            info.itemType?.let { put("item_type", it) }
            put("market", info.market)
            put("order_id", info.orderId)
            }

            // productCode and market appear both in the path and in the body: productCode "gold"
            // with market "m" gives products/gold/verify/payment/m. Reached from
            // PaymentApi.confirmPurchase.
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }


    suspend fun addOrderItem(orderId: Long, productId: Long, number: Int): Respond<Order.Item> =
        try {
            // The explicit JsonObject? type argument on setBody fixes the body type the serializer
            // uses for the built object. Reached from PaymentApi.listTransactions.
            ApiSession.getClient().post(resolveUrl("shop/orders/${orderId}/items")) {
                contentType(ContentType.Application.Json)
                setBody<JsonObject?>(buildJsonObject {
                    // orderId goes in the path and the rest in the body: (5, 8, 2) POSTs
                    // {"product_id":8,"number":2} to shop/orders/5/items.
                    put("product_id", productId)
                    put("number", number)
                }) //todo: client ba in args ham moshkeli nadare?
            }.let { response ->
                when (response.status) {
                    // Only NoContent is special-cased. Every other status is decoded by body(),
                    // whose type is inferred as Respond<Order.Item>.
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }

    suspend fun addAddress(address: PostableUserAddress?): Respond<UserAddress> =
        try {
            // POSTs the whole address to user/addresses. Unlike saveUserAddress, no id is placed
            // in the path, and the parameter may be null. Reached from PaymentApi.saveAddress.
            ApiSession.getClient().post(resolveUrl("user/addresses")) {
                contentType(ContentType.Application.Json)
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }

    suspend fun chargeCredit(amount: Int): Respond<Payment> =
        try {
            // amount is sent as a form field to credit/charge. The JsonElement overload below
            // targets credit/charge/giftcard instead, and the compiler picks between the two by
            // argument type.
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }


    /**
     * Public calls here never throw: every failure becomes a Respond with code 1, or code 500 for ServerResponseException.
     */

    suspend fun chargeCredit(body: JsonElement?): Respond<Amount> =
        try {
            // The request is sent by callChargeCredit inside this try, so its exceptions are
            // mapped here, and the reply is decoded as Respond<Amount>.
            val response = callChargeCredit(body)
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond<Amount>()
            } else response.body()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }

    suspend fun checkDiscount(body: JsonElement?): Respond<Pricing> =
        try {
            // Follows the same split as chargeCredit: callCheckDiscount POSTs the body to
            // check/discount, and this method handles the status and the errors before decoding
            // Respond<Pricing>.
            val response = callCheckDiscount(body)
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond<Pricing>()
            } else response.body()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }

    suspend fun fetchOrders(): Respond<Order> =
        try {
            // callFetchOrders sends a POST to shop/orders with no body. The reply is decoded as a
            // single Respond<Order>. Reached from PaymentApi.fetchPlans.
            val response = callFetchOrders()
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond<Order>()
            } else response.body()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }

    /**
     * Builds and sends only the request, with a JSON content type and the given body. Status
     * checks and error mapping are left to chargeCredit.
     */
    private suspend fun callChargeCredit(body: JsonElement?): HttpResponse {
        val currentClient = ApiSession.client
        val apiCall = resolveUrl("credit/charge/giftcard")

        return currentClient.post {
            url(apiCall)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
    }

    private suspend fun callCheckDiscount(body: JsonElement?): HttpResponse {
        val currentClient = ApiSession.client
        val apiCall = resolveUrl("check/discount")

        return currentClient.post {
            url(apiCall)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
    }

    private suspend fun callFetchOrders(): HttpResponse {
        val currentClient = ApiSession.client
        val apiCall = resolveUrl("shop/orders")

        // The empty url block after url(apiCall) adds nothing to the URL, and no body or content
        // type is set for this POST.
        return currentClient.post {
            url(apiCall)
            url { }
        }
    }



    suspend fun deleteProductDiscount(
        productId: String,
        orderId: Long
    ): Respond<DiscountDeleteResponse> {
        return try {
            val client = ApiSession.client
            val path = resolveUrl("products/$productId/discount")

            // A DELETE that still carries a JSON body, built inside the request block: ("p1", 3)
            // sends {"order_id":3} to products/p1/discount, the same path the product-level
            // applyDiscount POSTs to.
            val response = client.delete(path) {
                val body = buildJsonObject {
                    put("order_id", orderId)
                }
                contentType(ContentType.Application.Json)
                setBody(body)
            }

            // Only status 204 skips decoding and returns an empty Respond; any other status,
            // including other 2xx codes, has its body decoded.
            if (response.status == HttpStatusCode.NoContent) {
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
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun deleteOrderDiscount(orderId: Long): Respond<Order> {
        return try {
            val client = ApiSession.client
            val path = resolveUrl("shop/orders/$orderId/discount")

            // A DELETE with no body on shop/orders/{orderId}/discount, decoded as Respond<Order>.
            // Reached from PaymentApi.fetchInvoice.
            val response: HttpResponse = client.delete(path)

            if (response.status == HttpStatusCode.NoContent) {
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
        } catch (ex: CancellationException) {
            throw ex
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

            // Shares its path with changeOrderItemCount but sends a DELETE with no body, so (5, 8)
            // targets shop/orders/5/items/8 and the reply is decoded as Respond<Order.Update>.
            val response: HttpResponse = client.delete(path)

            if (response.status == HttpStatusCode.NoContent) {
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
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

}

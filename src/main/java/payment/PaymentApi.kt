package payment

import app.data2.NetworkMonitor
import app.ui.extensions.jsonBodyOf
import app.ui.extensions.toJsonBody
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.PostableUserAddress
import extensions.booleanToInt

object PaymentApi {

    /**
     * One shared PaymentApi2 instance serves every call in this object.
     */
    private val service = PaymentApi2()

    suspend fun submitPurchase(info: MarketPurchaseInfo): Any = service.fetchMarketPricing(info)

    suspend fun updateOrder(cookie: Long, body: String, idJwt: String, markRead: Boolean?): Any =
            service.postComment(cookie, body, idJwt, markRead)

    suspend fun cancelSubscription(prodId: Long, orderId: Long): Any =
            service.addOrderAddress(prodId, orderId)

    suspend fun applyDiscount(city: Long, cookie: String): Any =
            service.applyDiscount(city, cookie)

    suspend fun sendFeedback(plan: String, id: Long, code: String?): Any =
            service.applyDiscount(plan, id, code)

    /**
     * The discount code may be null; it is handed to jsonBodyOf with the subscription id, not
     * dropped here.
     */
    suspend fun applySubscriptionDiscount(subId: Long, code: String?): Any =
            service.paySubscription(
                    jsonBodyOf(
                            "subscription_id" to subId,
                            "discount_code" to code
                    )
            )

    suspend fun fetchOrderItems(
            plan: Long,
            id: Long,
            version: Int
    ): Any = service.changeOrderItemCount(plan, id, version)

    suspend fun createAddress(info: PostableUserAddress): Any =
            service.saveUserAddress(info)

    suspend fun confirmPurchase(info: MarketPurchaseInfo): Any = service.verifyMarketPurchase(info)

    suspend fun listTransactions(prodId: Long, orderId: Long, quantity: Int): Any =
            service.addOrderItem(prodId, orderId, quantity)

    suspend fun saveAddress(info: PostableUserAddress): Any = service.addAddress(info)

    suspend fun fetchCities(body: Int): Any = service.chargeCredit(body)

    /**
     * This body is built with toJsonBody from a map holding the single "gift_code" key.
     */
    suspend fun redeemGiftCode(code: String): Any =
            service.chargeCredit(toJsonBody(mapOf("gift_code" to code)))

    /**
     * The app's package name is read on every call and sent with the product and discount codes.
     */
    suspend fun checkDiscountForProduct(plan: String, code: String?): Any =
            service.checkDiscount(
                    jsonBodyOf(
                            "product_code" to plan,
                            "discount_code" to code,
                            "package_name" to NetworkMonitor.packageName()
                    )
            )

    suspend fun fetchPlans(): Any = service.fetchOrders()

    suspend fun fetchOrderStatus(plan: String, id: Long): Any =
            service.deleteProductDiscount(plan, id)

    suspend fun fetchInvoice(orderId: Long): Any =
            service.deleteOrderDiscount(orderId)

    suspend fun fetchPaymentHistory(prodId: Long, orderId: Long): Any =
            service.updateOrderItem(prodId, orderId)

    /**
     * The first argument is fixed at 2; only limit, offset and version come from the caller, in
     * that order.
     */
    suspend fun fetchPagedResults(limit: Int, offset: Int, version: Int): Any =
            service.getUserPayments(2, limit, offset, version)

    suspend fun deleteAddress(addressId: Long): Any = service.getOrderDetail(addressId)

    suspend fun fetchUserSubscription(id: Long): Any = service.getProductById(id)

    suspend fun fetchReviews(prodId: Long, quantity: Int, version: Int): Any =
            service.getProductComments(prodId, quantity, version)

    suspend fun fetchCategory(slug: String): Any = service.getProductBySlug(slug)

    suspend fun fetchBanner(): Any = service.fetchSubscriptions()

    suspend fun fetchWalletBalance(): Any = service.fetchTransactions()

    suspend fun fetchSettings(): Any = service.fetchUserAddresses()

    suspend fun fetchRatings(itemId: Int, fileSize: Int): Any = service.getTurnover(itemId, fileSize)

    suspend fun fetchCurrentUser(): Any = service.getChargeList()

    suspend fun removeFavorite(prodId: Long?): Any = service.getDonate(prodId)

    suspend fun fetchProductsByCategory(slug: String, size: Long): Any =
            service.payProduct(slug, size)

    /**
     * This entry point always passes null as the third argument.
     */
    suspend fun fetchProductsByPage(page: Int, id: Long): Any =
            service.addDonation(page, id, null)

    suspend fun fetchCartItem(cookie: Long): Any = service.payShopOrder(cookie)

    /**
     * The flag travels as an Int produced by booleanToInt, not as a Boolean.
     */
    suspend fun fetchInstallments(plan: String, appId: Boolean, idJwt: String): Any =
            service.paySingleProduct(plan, appId.booleanToInt(), idJwt)

    /**
     * The code goes in the body under the single "code" key.
     */
    suspend fun verifyCode(code: String): Any = service.upgradeVip(jsonBodyOf("code" to code))

    suspend fun submitReview(plan: String, id: Long, question: String): Any =
            service.payProduct(plan, id, question)

}

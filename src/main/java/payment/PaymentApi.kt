/*
 * Exposes the payment calls as one-line suspend functions. Each one forwards its arguments, in
 * order, to a single PaymentApi2 instance and returns that instance's Respond unchanged. A few
 * functions shape the request first: jsonBodyOf or toJsonBody packs arguments into a JSON body,
 * NetworkMonitor adds the app's package name, or a Boolean is turned into an Int. Where
 * PaymentApi2 is overloaded (applyDiscount, payProduct, chargeCredit), the argument types alone
 * decide which endpoint is reached.
 */
package payment

import app.data.NetworkMonitor
import app.ui.extensions.jsonBodyOf
import app.ui.extensions.toJsonBody
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.PostableUserAddress
import extensions.booleanToInt

object PaymentApi {

    /**
     * Created on first access to PaymentApi and shared by every function below.
     */
    private val service = PaymentApi2()

    suspend fun submitPurchase(info: MarketPurchaseInfo) = service.fetchMarketPricing(info)

    suspend fun updateOrder(productId: Long, fullName: String?, comment: String, isAnonymous: Boolean?) =
            service.postComment(productId, fullName, comment, isAnonymous)

    suspend fun cancelSubscription(prodId: Long, orderId: Long) =
            service.addOrderAddress(prodId, orderId)

    /**
     * A Long and a String select the order-level applyDiscount overload, which sends a PUT to
     * shop/orders/{city}/discount.
     */
    suspend fun applyDiscount(city: Long, cookie: String) =
            service.applyDiscount(city, cookie)

    /**
     * A String first argument selects the product-level applyDiscount overload, which sends a POST
     * to products/{plan}/discount.
     */
    suspend fun sendFeedback(plan: String, id: Long, code: String?) =
            service.applyDiscount(plan, id, code)

    /**
     * Only these two keys are packed, and paySubscription sends the resulting object as its body
     * unchanged.
     */
    suspend fun applySubscriptionDiscount(subId: Long, code: String?) =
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
    ) = service.changeOrderItemCount(plan, id, version)

    suspend fun createAddress(info: PostableUserAddress) =
            service.saveUserAddress(info)

    suspend fun confirmPurchase(info: MarketPurchaseInfo) = service.verifyMarketPurchase(info)

    suspend fun listTransactions(prodId: Long, orderId: Long, quantity: Int) =
            service.addOrderItem(prodId, orderId, quantity)

    suspend fun saveAddress(info: PostableUserAddress) = service.addAddress(info)

    /**
     * An Int argument selects the form-based chargeCredit overload, so body is sent as the amount
     * field to credit/charge.
     */
    suspend fun fetchCities(body: Int) = service.chargeCredit(body)

    /**
     * toJsonBody's result selects the JsonElement overload instead, which posts to
     * credit/charge/giftcard.
     */
    suspend fun redeemGiftCode(code: String) =
            service.chargeCredit(toJsonBody(mapOf("gift_code" to code)))

    /**
     * The package name is read from NetworkMonitor on every call, while the body is being built.
     */
    suspend fun checkDiscountForProduct(plan: String, code: String?) =
            service.checkDiscount(
                    jsonBodyOf(
                            "product_code" to plan,
                            "discount_code" to code,
                            "package_name" to NetworkMonitor.packageName()
                    )
            )

    suspend fun fetch(orderId: Long) = service.getOrderDetail(orderId)

    suspend fun fetchPlans() = service.fetchOrders()

    suspend fun fetchOrderStatus(plan: String, id: Long) =
            service.deleteProductDiscount(plan, id)

    suspend fun fetchInvoice(orderId: Long) =
            service.deleteOrderDiscount(orderId)

    suspend fun fetchPaymentHistory(prodId: Long, orderId: Long) =
            service.updateOrderItem(prodId, orderId)

    /**
     * The literal 2 is always sent as getUserPayments' first parameter, pay_status.
     */
    suspend fun fetchPagedResults(limit: Int, offset: Int, version: Int) =
            service.getUserPayments(2, limit, offset, version)

    suspend fun deleteAddress(addressId: Long) = service.getOrderDetail(addressId)

    suspend fun fetchUserSubscription(id: Long) = service.getProductById(id)

    suspend fun fetchReviews(prodId: Long, quantity: Int, version: Int) =
            service.getProductComments(prodId, quantity, version)

    suspend fun fetchCategory(slug: String) = service.getProductBySlug(slug)

    suspend fun fetchBanner() = service.fetchSubscriptions()

    suspend fun fetchWalletBalance() = service.fetchTransactions()

    suspend fun fetchSettings() = service.fetchUserAddresses()

    suspend fun fetchRatings(itemId: Int, fileSize: Int) = service.getTurnover(itemId, fileSize)

    suspend fun fetchCurrentUser() = service.getChargeList()

    suspend fun removeFavorite(prodId: Long?) = service.getDonate(prodId)

    /**
     * A String and a Long reach the two-argument payProduct, which posts order_id to
     * products/{slug}/pay.
     */
    suspend fun fetchProductsByCategory(slug: String, size: Long) =
            service.payProduct(slug, size)

    suspend fun fetchProductsByPage(page: Int, id: Long) =
            service.addDonation(page, id, null)

    suspend fun fetchCartItem(cookie: Long) = service.payShopOrder(cookie)

    /**
     * paySingleProduct takes the wallet flag as an Int, so the Boolean goes through booleanToInt
     * first.
     */
    suspend fun fetchInstallments(plan: String, appId: Boolean, idJwt: String?) =
            service.paySingleProduct(plan, appId.booleanToInt(), idJwt)

    suspend fun verifyCode(code: String) = service.upgradeVip(jsonBodyOf("code" to code))

    /**
     * The extra String selects the three-argument payProduct, which places question in the URL
     * path after pay/.
     */
    suspend fun submitReview(plan: String, id: Long, question: String) =
            service.payProduct(plan, id, question)

}

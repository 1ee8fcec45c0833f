/*
 * Pairs a market purchase with the user it belongs to and converts between that and
 * MarketPurchaseInfo. fromPurchaseInfo adds a userId and divides purchaseTime by 1000, while
 * toMarketPurchaseInfo drops userId and copies purchaseTime unchanged, so a round trip does not
 * restore the original time.
 */
package com.norletor.mahak.module.payment.model

data class MarketPurchasePending(
    val productCode: String,
    val orderId: Long,
    val userId: Long,
    val purchaseToken: String,
    val packageName: String,
    val purchaseTime: Long,
    val originalJson: String? = null,
    val signature: String? = null,
    val itemType: String? = null,
    val discountCode: String? = null,
    val market: String
){
    /**
     * Copies every field except userId, passing purchaseTime through in the unit stored here.
     */
    fun toMarketPurchaseInfo() = MarketPurchaseInfo(
        purchaseToken = purchaseToken,
        packageName = packageName,
        purchaseTime = purchaseTime,
        productCode = productCode,
        orderId = orderId,
        originalJson = originalJson,
        signature = signature,
        itemType = itemType,
        discountCode = discountCode,
        market = market
    )
    companion object {
        // Long division truncates, so a purchaseTime of 12345 becomes 12.
        fun fromPurchaseInfo(
            userId: Long,
            info: MarketPurchaseInfo
        ) = MarketPurchasePending(
            productCode = info.productCode,
            orderId = info.orderId,
            userId = userId,
            purchaseToken = info.purchaseToken,
            packageName = info.packageName,
            purchaseTime = info.purchaseTime / 1000,
            originalJson = info.originalJson,
            signature = info.signature,
            itemType = info.itemType,
            discountCode = info.discountCode,
            market = info.market
        )
    }
}

/*
 * Holds the details of a store purchase together with the id of the user it belongs to, as
 * immutable data. The companion builds one from a MarketPurchaseInfo by copying its fields one to
 * one, except that it stores the purchase time in whole seconds.
 */
package com.norletor.mahak.model

data class PendingPurchase(
    val productId: String,
    val purchaseToken: String,
    val packageName: String,
    val purchaseTime: Long,
    val originalJson: String = "{}",    // داده اصلی خرید
    val signature: String = "",         // امضا
    val itemType: String = "",
    val discountCode: String? = null,
    val userId: Long
) {
    companion object {
        /**
         * ایجاد PendingPurchase از MarketPurchaseInfo
         * Create PendingPurchase from MarketPurchaseInfo
         */
        fun fromPurchaseInfo(userId: Long, info: MarketPurchaseInfo): PendingPurchase {
            return PendingPurchase(
                productId = info.productCode,
                purchaseToken = info.purchaseToken,
                purchaseTime = info.purchaseTime / 1000, // تبدیل به ثانیه | Convert to seconds
                originalJson = info.originalJson,
                signature = info.signature,
                itemType = info.itemType,
                packageName = info.packageName,
                discountCode = info.discountCode,
                userId = userId
            )
        }
    }
}

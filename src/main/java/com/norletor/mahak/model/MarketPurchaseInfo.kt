/*
 * Holds a store purchase record that serializes with snake_case JSON keys. The companion factory
 * builds it from a PendingPurchase.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MarketPurchaseInfo(
    @SerialName("purchase_token")
    val purchaseToken: String,
    @SerialName("package_name")
    val packageName: String,
    @SerialName("purchase_time")
    val purchaseTime: Long,
    @SerialName("product_code")
    val productCode: String,
    @SerialName("original_json")
    val originalJson: String = "{}",
    val signature: String = "",
    @SerialName("item_type")
    val itemType: String = "",
    @SerialName("discount_code")
    val discountCode: String? = null,
    val market: String = "bazar"
) {
    companion object {
        fun fromPendingPurchase(pending: PendingPurchase): MarketPurchaseInfo {
            // Market is not passed here, so every record built this way keeps the default market
            // value.
            return MarketPurchaseInfo(
                purchaseToken = pending.purchaseToken,
                packageName = pending.packageName,
                purchaseTime = pending.purchaseTime * 1000,
                productCode = pending.productId,
                originalJson = pending.originalJson,
                signature = pending.signature,
                itemType = pending.itemType,
                discountCode = pending.discountCode
            )
        }
    }
}

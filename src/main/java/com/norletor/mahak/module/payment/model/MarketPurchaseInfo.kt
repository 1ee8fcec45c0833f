/*
 * Holds one market purchase record whose properties serialize under snake_case keys, and is
 * converted to and from MarketPurchasePending.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only originalJson, signature, itemType and discountCode may be absent when decoding, defaulting
 * to null; signature and market keep their property names as keys.
 */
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
    @SerialName("order_id")
    val orderId: Long,
    @SerialName("original_json")
    val originalJson: String? = null,
    val signature: String? = null,
    @SerialName("item_type")
    val itemType: String? = null,
    @SerialName("discount_code")
    val discountCode: String? = null,
    val market: String,
)

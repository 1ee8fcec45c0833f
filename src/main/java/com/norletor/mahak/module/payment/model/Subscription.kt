/*
 * Serializable subscription plan; directPayment, offCode and offPricing may be missing from JSON,
 * take defaults, and can be changed after decoding.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
    val id: Long,
    val title: String?,
    val desc: String?,
    val days: Int,
    val pic: String?,
    @SerialName("direct_payment")
    var directPayment: Int = 0,
    val pricing: Pricing,
    @SerialName("created_at")
    val createdAt: Long,
    @SerialName("off_code")
    var offCode: String? = null,
    @SerialName("off_pricing")
    var offPricing: Pricing? = null
) {
    /**
     * Only exactly 1 counts; the default 0 or any other value gives false.
     */
    fun isDirectPayment(): Boolean {
        return directPayment == 1
    }
}

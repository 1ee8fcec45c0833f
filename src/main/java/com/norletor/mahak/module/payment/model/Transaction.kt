/*
 * Describes one purchase record that kotlinx.serialization decodes, mapping snake_case keys like
 * order_id onto camelCase properties.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Transaction(
    @SerialName("order_id")
    val orderId: Long,
    @SerialName("purchased_at")
    val purchasedAt: Long,
    @SerialName("is_paid")
    val isPaid: Boolean,
    val title: String,
    val type: String,
    val price: Order.Price,
    @SerialName("order_status")
    val orderStatus: Int
) {
    /**
     * Known values for type; since type is a plain String, decoding accepts other values too.
     */
    object Type {
        const val PHYSICAL = "physical"
        const val COURSE = "course"
        const val WALLET = "wallet"
    }
}

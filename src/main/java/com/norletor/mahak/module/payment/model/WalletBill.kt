/*
 * Wallet transaction record decoded from JSON, where the keys typechange and created_at fill type
 * and createdAt.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletBill(
    val id: Long,
    val title: String? = null,
    val pic: String? = null,
    val amount: Int,
    @SerialName("typechange")
    val type: Int,
    @SerialName("created_at")
    val createdAt: Long
) {
    /**
     * Codes expected in type: charge or consume.
     */
    object Type {
        const val CHARGE = 1
        const val CONSUME = 2
    }
}

/*
 * Serializable wallet charge record; the created_at key fills createdAt, and a missing title or
 * pic stays null.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletCharge(
    val id: Long,
    val title : String? = null,
    val pic: String? = null,
    val pricing: Pricing,
    @SerialName("created_at") val createdAt : Long
) {
}

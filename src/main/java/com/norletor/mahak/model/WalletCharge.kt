/*
 * Wallet charge record for kotlinx.serialization; title and pic may be absent from input, and
 * createdAt reads the created_at key.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletCharge(
    val id: Long,
    val title: String? = null,
    val pic: String? = null,
    val pricing: Pricing,
    @SerialName("created_at")
    val createdAt: Long
)

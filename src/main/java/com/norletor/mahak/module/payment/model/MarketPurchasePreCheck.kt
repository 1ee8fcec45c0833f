/*
 * Serializable pre-check result holding an optional dynamic_discount_token and a purchased flag
 * that defaults to false when the field is absent.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MarketPurchasePreCheck(
    @SerialName("dynamic_discount_token")
    val dynamicDiscountToken: String? = null,
    val purchased: Boolean? = false,
)

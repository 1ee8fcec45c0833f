/*
 * Serializable payment reply with an optional direct URL and a purchased flag, both null when
 * absent.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentResponse(
    @SerialName("direct_url")
    val directUrl: String? = null,
    val purchased: Boolean? = null
)

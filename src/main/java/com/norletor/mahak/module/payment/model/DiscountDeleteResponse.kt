package com.norletor.mahak.module.payment.model

import kotlinx.serialization.Serializable

/**
 * Data of the reply to removing a product's discount (DELETE products/{id}/discount); callers
 * only check the reply's status, so the server's message is all it keeps.
 */
@Serializable
data class DiscountDeleteResponse(val message: String? = null)

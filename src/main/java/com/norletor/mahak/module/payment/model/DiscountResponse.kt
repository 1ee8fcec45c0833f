/*
 * Serializable discount reply holding a nullable message and a nested price, whose JSON key
 * sale_price is read into salePrice.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DiscountResponse(val message : String?, val price : Price) {

    @Serializable
    data class Price(@SerialName("sale_price") val salePrice : Int)
}

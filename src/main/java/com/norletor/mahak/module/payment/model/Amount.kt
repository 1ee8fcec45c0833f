/*
 * Payment amount for kotlinx serialization; changeToman falls back to 0 when its key is missing.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Amount(
    val amount: Int,
    @SerialName("change_toman")
    val changeToman: Int = 0,
    @SerialName("current_unit")
    val currencyUnit: String
)

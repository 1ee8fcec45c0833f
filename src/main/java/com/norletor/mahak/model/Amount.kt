/*
 * A serializable money value whose JSON keys are change_toman and current_unit for the change and
 * unit fields; when change_toman is absent, changeToman decodes as 0.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Amount(
    val amount: Int,
    @SerialName("change_toman")
    val changeToman: Int = 0,
    @SerialName("current_unit")
    val currencyUnit: String
) {
    /**
     * Compares all three fields, the same ones the hash below combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Amount) return false

        if (amount != other.amount) return false
        if (changeToman != other.changeToman) return false
        if (currencyUnit != other.currencyUnit) return false

        return true
    }

    override fun hashCode(): Int {
        var result = amount
        result = 31 * result + changeToman
        result = 31 * result + currencyUnit.hashCode()
        return result
    }
}

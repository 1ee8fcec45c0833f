/*
 * Holds one wallet transaction decoded from JSON, where the "typechange" key fills type, and
 * getTitle turns that code into a localized label.
 */
package com.norletor.mahak.model

import android.content.Context
import ir.yadgirinovin.R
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

    object Type {
        const val CHARGE = 1
        const val CONSUME = 2
    }

    /**
     * Only Type.CHARGE gives the charge string; CONSUME and any unknown code fall back to the
     * consume string.
     */
    fun getTitle(context: Context): String {
        return if (type == Type.CHARGE) context.getString(R.string.wallet_billing_type_charge) else context.getString(R.string.wallet_billing_type_consume)
    }
}

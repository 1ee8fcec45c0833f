/*
 * Payment holds a serialized payment URL and optional discount pricing, and nests two sets of
 * integer codes, one for payment status and one for order type.
 */
package com.norletor.mahak.module.payment.model

import androidx.annotation.IntDef
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Payment(
    @SerialName("payment_url")
    val url: String? = null,
    val discount: Pricing? = null,
) {
    object Status {
        const val ALL = 0
        const val PENDING = 1
        const val SUCCESS = 2
        const val UNKNOWN = 3
        const val FAILED = 4

        /**
         * IntDef with source retention lets lint limit annotated Int values to these five codes,
         * and it leaves nothing at runtime.
         */
        @IntDef(ALL, PENDING, SUCCESS, UNKNOWN, FAILED)
        @Retention(AnnotationRetention.SOURCE)
        internal annotation class Def
    }

    object OrderType {
        const val ALL = 0
        const val SUBSRIPTION = 1
        const val WALLET = 2
        const val DONATION = 3
        const val SINGLE = 4

        @IntDef(ALL, SUBSRIPTION, WALLET, DONATION, SINGLE)
        @Retention(AnnotationRetention.SOURCE)
        internal annotation class Def
    }
}

/*
 * Carries a payment response, made of an optional URL read from payment_url and a nullable
 * discount, plus integer code sets for status and order type.
 */
package com.norletor.mahak.model

import androidx.annotation.IntDef
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Payment(
    @SerialName("payment_url")
    val url : String? = null,
    val discount : Pricing?
){
    object Status {
        const val ALL = 0
        const val PENDING = 1
        const val SUCCESS = 2
        const val UNKNOWN = 3
        const val FAILED = 4

        /**
         * Def restricts annotated Int values to these constants in lint checks only; SOURCE
         * retention keeps it out of compiled classes.
         */
        @IntDef(PENDING , SUCCESS , UNKNOWN , FAILED , ALL)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Def
    }

    object OrderType{
        const val ALL = 0
        const val SUBSRIPTION = 1
        const val WALLET = 2
        const val DONATION = 3
        const val INSTANT = 4

        @IntDef(SUBSRIPTION , WALLET , DONATION, INSTANT , ALL)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Def
    }

}

/*
 * Describes a product's price, parsed from JSON with kotlinx.serialization and passed between
 * Android components as a Parcelable. Display helpers divide amounts by ten when changeToman is
 * nonzero and format them with one shared thousands-grouping formatter. The mutable state holds a
 * PurchaseState code, which hasAccess reads together with the user's data.
 */
package com.norletor.mahak.model

import android.os.Parcelable
import java.text.DecimalFormat
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Pricing(
    val title : String?,
    val desc : String?,
    @SerialName("pic_product") val pic : String?,
    val price : Int = 0,
    @SerialName("show_price") val showPrice : Int = 0,
    @SerialName("change_toman") val changeToman: Int = 0,
    @SerialName("currency_unit") val currencyUnit: String,
    @SerialName("product_code") val productCode: String,
    @SerialName("direct_payment") val directPayment : Int? = 0,
    @SerialName("expire_buy") val expireBuy: Long? = 0,
    val dpt : String? = null,
    val off: Int = 0,
    @SerialName("needuserinfo") val needUserInfo : Int = 0,
    var state: Int = 0
    ) : Parcelable {

    object PurchaseState {
        const val FREE = 0
        const val NEED_TO_PAY = 1
        const val IS_PAIED = 50
        const val NEED_TO_SUBSCRIBE = 2
        const val IS_SUBSCRIBED = 51
        const val NEED_TO_PAY_OR_SUBSCRIBE = 3
        const val NEED_TO_PURCHASE_SET = 4
        const val EXPIRABLE_PAY = 5
    }

    /**
     * Integer division drops the remainder, so an off of 15 shows as 1.
     */
    fun getFinalOff() = if (changeToman != 0) off /10 else off
    /**
     * Example: showPrice 125000 with changeToman set gives 12500, which is formatted as 12,500 in
     * an English locale.
     */
    fun getFinalPrice() = if (changeToman != 0) showPrice /10 else showPrice
    fun getFinalPriceFormatted() = FORMATTER.format(getFinalPrice())
    fun getFinalPriceWithUnit() = "${getFinalPriceFormatted()} $currencyUnit"
    val needToUserInfo get() = needUserInfo == 1
    /**
     * Returns 0 when there is no discount, meaning price equals showPrice.
     */
    fun getOldPrice() = if (price == showPrice) 0 else (if (changeToman != 0) price /10 else price)
    fun getOldPriceFormatted() = if (price == showPrice) null else FORMATTER.format(getOldPrice())
    fun getPaymentExpiration() = expireBuy ?: 0L
    fun isDirectPayment() = directPayment == 1
    /**
     * Renaming the JVM getter avoids a signature clash with the isDirectPayment() function.
     */
    @get:JvmName("isDirectPaymentOf")
    val isDirectPayment: Boolean get() = isDirectPayment()

    companion object {
        val FORMATTER = DecimalFormat("#,###")

        // A code of "12-3" gives id 12; a code that is not numeric throws NumberFormatException.
        fun getId(productCode: String) = productCode.split("-").first().toLong()

        // Throws IndexOutOfBoundsException when the code has no "-".
        fun getType(productCode: String) = productCode.split("-")[1].toLong()

        // Access is denied while payment or subscription is still required; expirable
        // purchases and subscriptions are checked against their expiry time in seconds.
        fun hasAccess(pricing: Pricing?, data: UserData?): Boolean {
            if (data == null) return false
            val needToPay = pricing?.state == PurchaseState.NEED_TO_PAY
            val needToSubscribe = pricing?.state == PurchaseState.NEED_TO_SUBSCRIBE
            val needToPayOrSubscribe = needToPay || needToSubscribe || pricing?.state == PurchaseState.NEED_TO_PAY_OR_SUBSCRIBE
            // A null pricing with non-null data falls to else, so access is granted;
            // NEED_TO_PURCHASE_SET and IS_PAIED also land there.
            return (!needToPayOrSubscribe && when(pricing?.state) {
                // The expiry is stored in seconds, so it is multiplied by 1000 to compare with the
                // millisecond clock.
                PurchaseState.EXPIRABLE_PAY -> {
                    (pricing!!.getPaymentExpiration() * 1000) > System.currentTimeMillis()
                }
                PurchaseState.IS_SUBSCRIBED -> {
                    (data.subscribeExpiryTime * 1000) > System.currentTimeMillis()
                }
                else -> true
            })
        }
    }

}

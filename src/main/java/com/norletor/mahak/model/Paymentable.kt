/*
 * Wraps a purchasable item (product type, display text, image and pricing) as a Parcelable so it
 * can be passed as the input of a payment activity contract. The pricing state decides which
 * payment screen a launcher opens. A discounted pricing, when set, takes precedence when reporting
 * a price. The factory functions copy the title, description, image and pricing from a classroom
 * or a content item.
 */
package com.norletor.mahak.model

import android.os.Parcelable
import com.norletor.mahak.module.payment.model.Pricing

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry

import com.norletor.mahak.module.payment.ui.view.purchase.SheetPaymentSingle
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe

import contract.PaymentActivityContract

import kotlinx.parcelize.Parcelize

import logging.AppLogger

@Parcelize
data class Paymentable(
    val productType: String,
    val title: String?,
    val desc: String?,
    val pic: String?,
    var pricing: Pricing?,
    var offCode: String? = null,
    var offPricing: Pricing? = null
) : Parcelable {
    /**
     * Registers, under the shared key, the contract that matches the current pricing state and
     * forwards the contract's Boolean result to the callback.
     */
    fun getPaymentLauncher(
        registry: ActivityResultRegistry,
        onActivityResult: (newIntent: Boolean) -> Unit
    ) : ActivityResultLauncher<Paymentable>? {
        AppLogger.e("get launcher pricing state: ${pricing?.state}")
        val state = pricing?.state
        // States 5 and 1 open SheetPaymentSingle and state 2 opens ActivitySubscribe; any other
        // state, including a null pricing, returns no launcher.
        return if(state == 5 || state == 1){
            registry.register(PAYMENT_KEY, PaymentActivityContract(SheetPaymentSingle::class.java)){
                onActivityResult(it)
            }
        }else if (state == 2) {
            registry.register(PAYMENT_KEY, PaymentActivityContract(ActivitySubscribe::class.java)){
                onActivityResult(it)
            }
        }else
            null
    }
    /**
     * Tries the discounted price, then the regular one, then 0. For example, with no offPricing
     * and a pricing showPrice of 5000, the result is 5000.
     */
    fun getPaymentablePrice() = offPricing?.showPrice ?: pricing?.showPrice ?: 0


    companion object {
        /**
         * Both registrations in getPaymentLauncher use this same key.
         */
        private const val PAYMENT_KEY = "Yadovin.PAYMENT.key"
        val DONATE = Paymentable(Action.DONATE.id.toString(), null, null, null,null)
        fun fromClassroom(classroom: Classroom): Paymentable {
            return Paymentable(
                Action.CLASSROOM.id.toString(),
                classroom.title,
                classroom.desc,
                classroom.icon,
                classroom.pricing
            )
        }
        fun fromContentBase(content: ContentBase): Paymentable {
            return Paymentable(
                content.itemType.toString(),
                content.title,
                content.desc,
                content.pic,
                content.pricing
            )
        }
    }
}

package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing fields decode to these defaults: id 0, the nullable fields null and isUserRecipient
 * true. postalCode is a Long, so leading zeros are not kept.
 */
@Serializable
data class PostableUserAddress(
    val id: Long = 0,
    /** name: نام گیرنده سفارش */
    val name: String? = null,
    /** mobile: شماره موبیل گیرنده سفارش */
    val mobile: String? = null,
    /** state: نام استان محل تحویل سفارش */
    val state: String? = null,
    /** city: نام شهر محل تحویل سفارش */
    val city: String? = null,
    /** address: آدرس دقیق محل تحویل سفارش */
    val address: String? = null,
    /** postal_code: کد پستی محل تحویل سفارش */
    @SerialName("postal_code")
    val postalCode: Long? = null,
    val building: String? = null,
    /** unit: شماره واحد */
    val unit: String? = null,
    /** is_user_recipient: آیا فرد دریافت کننده، صاحب اکانت است؟ */
    @SerialName("is_user_recipient")
    val isUserRecipient: Boolean = true,
)

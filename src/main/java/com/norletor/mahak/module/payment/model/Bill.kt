/*
 * Describes a bill and the products bought with it as kotlinx.serialization data classes, mapping
 * snake_case JSON keys such as purchase_id and pay_date onto Kotlin property names.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * expireTime is decoded as 0 when its key is absent from the input.
 */
@Serializable
data class Bill(
    val id: Long,
    val title: String?,
    @SerialName("purchase_id")
    val purchaseId: String,
    val desc: String?,
    val price: Int,
    @SerialName("pay_date")
    val payDate: Long,
    @SerialName("pay_stt")
    val payStatus: Int,
    @SerialName("order_type")
    val orderType: Int,
    @SerialName("expire_time")
    val expireTime: Long = 0L,
    @SerialName("delivery_state")
    val deliveryState: Int?,
    @SerialName("product")
    val products: List<Product>
){
    /**
     * A missing type key decodes as Type.CONTENT, which is 0.
     */
    @Serializable
    data class Product(
        val id: Long,
        val title: String,
        val desc: String?,
        val pic: String,
        val price: Int,
        val count: Int,
        val type: Int = Type.CONTENT
    ) {
        object Type{
            const val CONTENT = 0
        }
    }
}

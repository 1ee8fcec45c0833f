/*
 * Holds one bill decoded by kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties and carrying its purchased products.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, nullable fields without defaults must still appear in input; only
 * expireTime may be missing, becoming 0.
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
        val expireTime: Long = 0,

        @SerialName("delivery_state")
        val deliveryState: Int?,

        @SerialName("product")
        val products: List<Product>
)

/*
 * Serializable push payload where every field defaults to null except action and pic; the JSON key
 * user_id fills userId.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PushNotif(
    val fcm: String? = null,
    @SerialName("user_id")
    val userId: Long? = null,
    val topic: String? = null,
    val title: String? = null,
    val description: String? = null,
    val action: String,
    val pic: String?
)

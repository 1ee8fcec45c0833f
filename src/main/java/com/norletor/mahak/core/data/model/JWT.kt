/*
 * Serializable token record that maps snake_case JSON keys to Kotlin properties; every field
 * except userId and token has a default, so only those two must be present when decoding.
 */
package com.norletor.mahak.core.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JWT(
    @SerialName(value = "user_id")
    val userId: Long,
    @SerialName(value = "user_level")
    val userLevel: Int = 0,
    val token: String,
    val expire: Long = 0,
    @SerialName(value = "refresh_token")
    val refreshToken: String = "",
    @SerialName(value = "refresh_expire")
    val refreshExpire: Long = 0,
    val sessions: List<Session>? = null,
)

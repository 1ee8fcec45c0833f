/*
 * Holds a signed-in user's id, tokens, level and profile, decoded from snake_case JSON keys;
 * expire falls back to 0 when missing.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Member(
    @SerialName("user_id")
    val userId: Long,
    val token: String,
    @SerialName("refresh_token")
    val refreshToken: String,
    @SerialName("user_level")
    val level: Int,
    val expire: Long = 0L,
    @SerialName("user_data")
    val userData: UserData,
)

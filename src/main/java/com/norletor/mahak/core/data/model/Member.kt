/*
 * Serializable record of a user's id, tokens, level and UserData, with user_level mapped to level;
 * only expire has a default, so decoding needs every other key.
 */
package com.norletor.mahak.core.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Member(
    @SerialName(value = "user_id")
    val userId: Long,
    val token: String,
    @SerialName(value = "refresh_token")
    val refreshToken: String,
    @SerialName(value = "user_level")
    val level: Int,
    val expire: Long = 0,
    @SerialName(value = "user_data")
    val userData: UserData
)

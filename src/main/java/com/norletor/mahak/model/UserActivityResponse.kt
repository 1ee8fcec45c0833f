/*
 * Decodes a reply carrying a client_id and an integer status.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserActivityResponse(
    @SerialName("client_id")
    val clientId: Long,
    val status: Int
)

/*
 * Maps the serialized key is_iran to isIran, which has no default, so the key must be present.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class IpLocation (
    @SerialName("is_iran")
    val isIran: Boolean
)

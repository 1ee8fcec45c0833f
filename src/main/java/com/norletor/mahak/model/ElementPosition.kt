/*
 * Serializable record giving an element, by id, its position; the id serializes under the key
 * element_id.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ElementPosition(
    @SerialName("element_id") val elementId: Long,
    val position: Int
)

/*
 * Serializable record placing one item, known by its id and integer type, at a position within an
 * element.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ElementItemPosition(
    @SerialName("element_id") val elementId: Long,
    @SerialName("item_id") val itemId: Long,
    @SerialName("item_type") val itemType: Int,
    val position: Int
)

package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One item placed on a shelf (page element), as the shelf editor sends the list to
 * mng/shelf/item/set: the item, the element it goes in, the page type, the item's type and its
 * order on the shelf.
 */
@Serializable
data class PageItemRel(
    @SerialName("item_id") val itemId: Long,
    @SerialName("element_id") val elementId: Long,
    @SerialName("page_type") val pageType: Int,
    @SerialName("item_type") val itemType: Int,
    val priority: Int = 0,
)

/*
 * Describes publishing or unpublishing one item inside a page element, serialized with snake_case
 * JSON keys; action holds one of the Action constants.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing priority key decodes to 0.
 */
@Serializable
data class PageItemRelPost(
    @SerialName("page_id") val pageId: Long,
    @SerialName("element_id") val elementId: Long,
    @SerialName("item_id") val itemId: Long,
    @SerialName("item_type") val itemType: Int,
    val action: String,
    @SerialName("priority") var priority: Int = 0,
) {
    // values for [action]
    object Action {
        const val PUBLISH = "publish"
        const val UNPUBLISH = "unpublish"
    }
}

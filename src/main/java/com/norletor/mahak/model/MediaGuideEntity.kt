/*
 * Serializable record tying a list of media to a page type, page id, optional item and event.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only media is required when decoding; a missing event becomes "on_click" and a missing id
 * becomes 0.
 */
@Serializable
data class MediaGuideEntity(
    val id: Long = 0,
    @SerialName("page_type") val pageType: String? = null,
    @SerialName("page_id") val pageId: Long? = null,
    val item: String? = null,
    val event: String = "on_click",
    val media: List<MediaGuide.Media>
)

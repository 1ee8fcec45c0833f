package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One item of a PlayList: media is the stream address (also the player's media id); startAt and
 * endAt are the item's scheduled window in seconds (0 when the list is not scheduled).
 */
@Serializable
data class Track(
    val id: Long = 0,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val pic: String? = null,
    val media: String? = null,
    @SerialName("start_at") val startAt: Long = 0,
    @SerialName("end_at") val endAt: Long = 0,
)

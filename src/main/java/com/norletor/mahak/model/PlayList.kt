/*
 * Playlist record read by kotlinx.serialization, which maps the keys start_at, end_at and items to
 * startAt, endAt and tracks; userId, startAt and endAt fall back to 0 when absent.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayList (
    val id: Long,
    var userId: Long = 0,
    val title: String?,
    val desc: String?,
    val type: Int,
    val pic: String?,
    @SerialName("start_at")
    val startAt: Long = 0,
    @SerialName("end_at")
    val endAt: Long = 0,
    @SerialName("items")
    val tracks: List<Track>?,
) {
    object Type {
        const val RADIO = 0
        const val AUDIO = 1
        const val VIDEO = 2
    }
}

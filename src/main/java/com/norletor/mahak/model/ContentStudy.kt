/*
 * Serializable study record for one content item, holding page count, audio and video times and a
 * creation time.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ContentStudy(
    val id: Long,
    @SerialName("content_id")
    val contentId: Long,
    @Transient
    var userId: Long = 0,
    val pageCount: Int = 0,
    @SerialName("audio_time")
    val audioTime: Long,
    @SerialName("video_time")
    val videoTime: Long,
    @Transient
    val state: Int = State.IDLE,
    // Unix time in seconds
    @SerialName("created_at")
    val createdAt: Long = System.currentTimeMillis() / 1000,
) {
    /**
     * IDLE is the default state; POSTED is the only other value defined.
     */
    object State {
        const val IDLE = 0
        const val POSTED = 1
    }
}

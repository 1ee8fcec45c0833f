/*
 * Serializable bookmark whose id, contentId and createdAt are read from the keys bid, cid and
 * created_at.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Bookmark(@SerialName("bid") val id: Long, @SerialName("cid") val contentId: Long, val type: Int, @SerialName("created_at") val createdAt: Long) {
    /**
     * Known values for type; the constructor accepts any Int, not only these two.
     */
    object Type {
        const val NORMAL = 0
        const val NIGHT_STORY = 1
    }
}

/*
 * Describes a collection record that kotlinx.serialization maps to and from JSON, renaming
 * serverId, parentId and a few other fields to snake_case keys. userId and needToSync are
 * transient, so they never reach JSON and take their defaults on decoding.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * clientId, title and totalItemCount have no defaults, so decoding fails if the JSON lacks them.
 */
@Serializable
data class Collection(
    var clientId: Long,

    @SerialName("id")
    val serverId: Long = 0,

    @SerialName("parent_id")
    val parentId: Long = 0,

    @Transient
    var userId: Long = 0,

    val title: String,
    val desc: String? = null,
    val pic: String? = null,

    val color: String? = null,

    val type: Int = Type.BOOKMARK,

    val creator: Creator? = null,

    @SerialName("access_state")
    val accessState: Int = AccessState.FREE,

    @SerialName("total_item_count")
    val totalItemCount: Int,

    val priority: Int = 0,

    @Transient
    var needToSync: Int = 0,

    // Unix time in seconds
    @SerialName("last_change")
    var lastChange: Long = System.currentTimeMillis() / 1000,
) {

    /**
     * Values stored in type, which defaults to BOOKMARK.
     */
    object Type {
        const val BOOKMARK = 1
        const val NIGHT_STORY = 2
        const val LEARNING = 3
    }

    /**
     * Values stored in accessState, which defaults to FREE.
     */
    object AccessState {
        const val FREE = 1
        const val NEED_TO_PURCHASE = 2
        const val PAID = 3
    }
}

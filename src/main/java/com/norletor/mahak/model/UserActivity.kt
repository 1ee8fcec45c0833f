/*
 * Holds one serializable user-activity record whose event and entity fields take integer codes
 * from the nested constant objects; userId and state stay out of the JSON and revert to their
 * defaults on decode.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * createdAt defaults to whole epoch seconds: 1700000000999 ms / 1000 gives 1700000000.
 */
@Serializable
class UserActivity(
    val id: Long = 0,
    @Transient var userId: Long = 0,
    val event: Int,
    val entity: Int,
    @SerialName("action_type")
    val actionType: Int? = null,
    @SerialName("action_id")
    val actionId: Long? = null,
    @SerialName("entity_title")
    val entityTitle: String,
    @SerialName("entity_id")
    val entityId: Long? = null,
    val value: Int? = null,
    @SerialName("endpoint")
    val endPoint: String? = null,
    @Transient val state: Int = State.IDLE,
    @SerialName("created_at")
    val createdAt: Long = (System.currentTimeMillis() / 1000L)
) {
    object Event {
        const val VISIT = 1
        const val CLICK = 2
        const val EXIT = 3
    }

    object Entity {
        const val CONTENT_FILE = 1
        const val PAGE = 2
        const val APP = 3
        const val SELF_EXAM = 4
        const val GAME_MAP = 5
        const val CONTENT = 6
        const val GAME = 7
        const val STORY = 8
    }

    /**
     * Kept only locally through the transient state field; new records start as IDLE.
     */
    object State {
        const val IDLE = 0
        const val POSTED = 1
    }
}

/*
 * Serializable slide record mapped to the JSON keys description, parent_id, act and created_at;
 * userId and isDeleting are transient, so they are never serialized.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Slide(
    override var id: Long,
    @Transient
    var userId: Long = 0,
    override var title: String? = null,
    @SerialName("description")
    override var desc: String? = null,
    var desc2: String? = null,
    override var pic: String? = null,
    @SerialName("parent_id")
    override var elementId: Long? = null,
    var video: String? = null,
    @SerialName("act")
    var action: String?,
    var lang: String? = null,
    @SerialName("created_at")
    val createdAt: Long,
) : SelectableItem() {
    /**
     * Type code taken from the SLIDE action's id, narrowed to Int.
     */
    override val itemType: Int = Action.SLIDE.id.toInt()

    @Transient
    var isDeleting = false

    companion object {
        fun createEmpty(userId: Long): Slide {
            // Epoch seconds rather than milliseconds; the empty slide gets id 0 and a null action.
            val nowTimeStamp = System.currentTimeMillis() / 1000
            return Slide(0, userId = userId, action = null, createdAt = nowTimeStamp)
        }
    }
}

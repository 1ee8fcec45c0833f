/*
 * Holds one item placed under an element, decoded from JSON with snake_case keys. Flag helpers
 * return toggled values for callers to store, getTypeName turns act into a localized label, and
 * equality covers content fields only.
 */
package com.norletor.mahak.model

import app.data.NetworkMonitor
import app.data.ResourceIds
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing class_id, publish_state or hot_state decode as 0; act and priority have no default, so
 * input lacking them fails.
 */
@Serializable
data class ElementItem(
    override var id: Long,
    override var title: String?,
    override var desc: String?,
    override var pic: String?,
    @SerialName("parent_id") override var elementId: Long? = null,
    var act: String,
    @SerialName("class_id") var classId:Long = 0,
    @SerialName("publish_state") var publishState:Int = 0,
    @SerialName("hot_state") var hotState:Int = 0,
    var priority: Int
) : SelectableItem() {
    companion object {
        fun empty() = ElementItem(0, null, null, null, null, "", 0, 0, 0, 0)
    }

    /**
     * Returns the flipped flag without storing it: 0 gives 1, and any other value, such as 2,
     * gives 0.
     */
    fun toggleState(): Int = if (publishState == 0) 1 else 0
    val isPublished: Boolean get() = publishState == 1

    fun toggleHotState(): Int = if (hotState == 0) 1 else 0
    val isHot: Boolean get() = hotState == 1

    /**
     * As a body property it is left out of data-class copy(), so the copy gets 0.
     */
    @SerialName("item_type") override var itemType:Int = 0

    fun getTypeName():String?{
        // Uses the first value of Action's mapping for act; no mapping, or an id outside these
        // four, gives null.
        val actionId = Action.mappedAction(act)?.first?.toLong() ?: return null
        return when(actionId){
            Action.CONTENT.id -> NetworkMonitor.getString(ResourceIds.contentTypeName)
            Action.CAMPAIGN.id -> NetworkMonitor.getString(ResourceIds.campaignTypeName)
            Action.LESSON.id -> NetworkMonitor.getString(ResourceIds.lessonTypeName)
            Action.SLIDE.id -> NetworkMonitor.getString(ResourceIds.slideTypeName)
            else -> null
        }
    }

    // elementId and itemType are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (ElementItem::class.java != other?.javaClass) return false
        other as ElementItem
        if (id != other.id) return false
        if (title != other.title) return false
        if (desc != other.desc) return false
        if (pic != other.pic) return false
        if (act != other.act) return false
        if (classId != other.classId) return false
        if (publishState != other.publishState) return false
        if (hotState != other.hotState) return false
        return priority == other.priority
    }

    /**
     * Hashes exactly the fields equals compares, so equal items hash alike; changing one of them
     * while the item is in a hash set breaks lookup.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (pic?.hashCode() ?: 0)
        result = 31 * result + act.hashCode()
        result = 31 * result + classId.hashCode()
        result = 31 * result + publishState
        result = 31 * result + hotState
        result = 31 * result + priority
        return result
    }
}

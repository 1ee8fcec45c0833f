/*
 * Lesson model decoded and encoded with kotlinx.serialization, mapping snake_case keys such as
 * parent_id onto properties. It plugs into SelectableItem through elementId and itemType. userId
 * and isDeleting are transient, so they never travel in JSON.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * classId, groupId, createdAt and expireDate have no defaults, so decoding fails when any is
 * absent.
 */
@Serializable
data class Lesson(
    override var id: Long,
    
    @Transient
    var userId: Long = 0,
    
    var catId: Long = 0,
    
    override var title: String? = null,
    override var desc: String? = null,
    
    val markdown: String? = null,
    
    override var pic: String? = null,
    
    @SerialName("parent_id")
    override var elementId: Long? = null,
    
    val video: String? = null,
    var banners: List<Banner>? = null,
    @SerialName("extra_pic")
    val extraPic: List<String>? = null,
    val sources: List<Content>? = null,
    
    @SerialName("class_id")
    val classId: Long,
    
    @SerialName("group_id")
    val groupId: Long,
    
    @SerialName("created_at")
    val createdAt: Long,
    
    @SerialName("expire_date")
    var expireDate: Long,
) : SelectableItem() {

    override val itemType: Int = Action.LESSON.id.toInt()
    
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it.
     */
    @Transient
    var isDeleting: Boolean = false

    companion object {
        /**
         * createdAt is in seconds: 1_700_000_000_123 ms / 1000 gives 1_700_000_000.
         */
        fun createEmpty(userId: Long): Lesson {
            return Lesson(
                id = 0,
                userId = userId,
                catId = 0,
                classId = 0,
                groupId = 0,
                createdAt = System.currentTimeMillis() / 1000,
                expireDate = 0
            )
        }
    }
}

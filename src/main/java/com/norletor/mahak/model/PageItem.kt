/*
 * Models one item shown on a page, decoded by kotlinx.serialization with SerialName mapping
 * snake_case JSON keys onto properties, and inheriting id, title, desc and pic from PageItemData.
 * Equality and hash are hand-written over the same content fields, so items that differ only in
 * where they sit compare equal. The nested BookmarkConf lists the bookmark targets of an item.
 */
package com.norletor.mahak.model

import com.norletor.mahak.module.payment.model.Pricing
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import utils.isListChanged

/**
 * Most fields default to 0, an empty string or null, but visibleStatus defaults to 1, and
 * bookmarkConfs has no default, so every constructor call must pass it, even if only null.
 */
@Serializable
data class PageItem(
    override val id: Long,
    @SerialName("page_id") var pageId: Long = 0,
    @SerialName("page_type") var pageType: Int=0,
    @SerialName("element_id") var elementId: Long = 0,
    var lang: String = "",
    override var title: String?= null,
    override var desc: String?= null,
    var desc2: String?= null,
    override var pic: String?= null,
    var stream: Stream?= null,
    @SerialName("act") var action: String?= null,
    @SerialName("type") var fileType: Int = 0,
    @SerialName("item_type") var itemType: Int = 0,
    @SerialName("dy_type") var dyType: Int = 0,
    var pricing: Pricing?= null,
    var rate: Float = 0f,
    @SerialName("show_badge") var showBadge: Int = 0,
    var progress: Int = 0,
    val priority: Int = 0,
    val source: Source?= null,
    val attachments: Attachment?= null,
    @SerialName("bkm_conf") var bookmarkConfs: List<BookmarkConf>?,
    @SerialName("rel_id") var relId: Long = 0,
    @SerialName("visible_status") var visibleStatus: Int = 1,
    @SerialName("click_audio") val clickAudio: String?=null
): PageItemData() {

    // Equality and hash ignore pageId, pageType, elementId, lang and itemType.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance of any other type is never equal.
        if (javaClass != other?.javaClass) return false
        other as PageItem
        if (id != other.id) return false
        if (title != other.title) return false
        if (desc != other.desc) return false
        if (desc2 != other.desc2) return false
        if (pic != other.pic) return false
        if (stream != other.stream) return false
        if (action != other.action) return false
        if (fileType != other.fileType) return false
        if (dyType != other.dyType) return false
        if (pricing != other.pricing) return false
        if (rate != other.rate) return false
        if (showBadge != other.showBadge) return false
        if (progress != other.progress) return false
        if (priority != other.priority) return false
        if (source != other.source) return false
        if (attachments != other.attachments) return false
        // Bookmark lists are not compared with list equality; they are judged by isListChanged,
        // and any reported change makes the items unequal.
        if (isListChanged(bookmarkConfs, other.bookmarkConfs)) return false
        if (relId != other.relId) return false
        if (visibleStatus != other.visibleStatus) return false
        if (clickAudio != other.clickAudio) return false
        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, with 0 for a null field; for
        // example id 1 and a null title give 31 * 1 + 0 = 31.
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (desc2?.hashCode() ?: 0)
        result = 31 * result + (pic?.hashCode() ?: 0)
        result = 31 * result + (stream?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + fileType
        result = 31 * result + dyType
        result = 31 * result + (pricing?.hashCode() ?: 0)
        result = 31 * result + rate.hashCode()
        result = 31 * result + showBadge
        result = 31 * result + progress
        result = 31 * result + priority
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (attachments?.hashCode() ?: 0)
        // The list hash uses the data-class hash of every BookmarkConf, covering all four of its
        // fields.
        result = 31 * result + (bookmarkConfs?.hashCode() ?: 0)
        result = 31 * result + relId.hashCode()
        result = 31 * result + visibleStatus
        result = 31 * result + (clickAudio?.hashCode() ?: 0)
        return result
    }

    @Serializable
    data class BookmarkConf(
        val title: String?,
        val cid: Long,
        val secid: Long,
        @SerialName("is_bookmarked") var isBookmarked: Int
    ) {
        /**
         * Matches on cid and secid only, so (cid 5, secid 2, isBookmarked 0) and (cid 5, secid 2,
         * isBookmarked 1) are the same target though not equal.
         */
        fun isSame(other: BookmarkConf): Boolean {
            return (this.cid == other.cid && this.secid == other.secid)
        }
    }
}

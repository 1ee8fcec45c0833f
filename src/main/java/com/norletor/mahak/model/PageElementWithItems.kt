/*
 * Holds one page element decoded from JSON together with its optional list of PageItem entries,
 * and extends Element so it can be used wherever an element is expected. Equality and hashing are
 * written out by hand over every constructor field. toPageElement produces a PageElement that
 * carries the same fields but no items. createEmpty builds a placeholder element for a given page
 * and class.
 */
package com.norletor.mahak.model

import app.data.AppPrefsObject as AppPrefs
import extensions.differsFrom
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial names do not match the property names one to one: JSON "fid" fills id, JSON "id"
 * fills elementId, and "entity_type" fills desc. Fields without a default, such as title,
 * configId, eAllPic and items, must be present in the input, even if their value is null.
 */
@Serializable
data class PageElementWithItems(
    @SerialName("fid")
    override var id: Long,
    @SerialName("id")
    override var elementId: Long,
    @SerialName("page_id")
    override var pageId: Long = 0L,
    @SerialName("page_type")
    override var pageType: Int = 0,
    @SerialName("class_id")
    override var classId: Long = 0L,
    @SerialName("type")
    override var type: Int = 3,
    @SerialName("title")
    override var title: String?,
    @SerialName("entity_type")
    override var desc: String? = null,
    @SerialName("icon")
    override var icon: String? = null,
    @SerialName("act")
    override val action: String? = null,
    @SerialName("priority")
    override var priority: Int = 0,
    @SerialName("total_count")
    override val totalCount: Int = 0,
    @SerialName("config_id")
    override val configId: Long,
    @SerialName("view_type")
    override var viewType: Int = 3,
    @SerialName("e_all_pic")
    override val eAllPic: String?,
    @SerialName("publish_state")
    override val publishState: Int = 0,
    @SerialName("readonly")
    override val readOnly : Int = 0,
    @SerialName("items")
    var items: List<PageItem>?,// PageItem
    @SerialName("lang")
    override var lang: String = "",
    @SerialName("show_type")
    override val showType : Int = 0,
    @SerialName("e_bg_pic")
    override val eBgPic : String? = null,
    @SerialName("e_bg_color")
    override val eBgColor : String? = null,
    @SerialName("item_count")
    override val itemCount : Int = 30,
) : Element() {

    // Compares every constructor field in declaration order and returns false at the first
    // mismatch. Only an object of exactly this runtime class can be equal, because the check uses
    // javaClass rather than a subtype test.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as PageElementWithItems

        if (id != other.id) return false
        if (elementId != other.elementId) return false
        if (pageId != other.pageId) return false
        if (pageType != other.pageType) return false
        if (classId != other.classId) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (desc != other.desc) return false
        if (icon != other.icon) return false
        if (action != other.action) return false
        if (priority != other.priority) return false
        if (totalCount != other.totalCount) return false
        if (configId != other.configId) return false
        if (viewType != other.viewType) return false
        if (eAllPic != other.eAllPic) return false
        if (publishState != other.publishState) return false
        if (readOnly != other.readOnly) return false
        // Items are compared through the differsFrom extension rather than with list equality, so
        // whatever that helper counts as a difference decides whether two elements are equal.
        if (items.differsFrom(other.items)) return false
        if (lang != other.lang) return false
        if (showType != other.showType) return false
        if (eBgPic != other.eBgPic) return false
        if (eBgColor != other.eBgColor) return false
        return itemCount == other.itemCount
    }

    // Combines the same fields as equals, multiplying the running result by 31 before adding each
    // one. Int fields are added directly and null strings add 0. For example, with only id = 1 and
    // elementId = 2 considered, the result is 31 * 1 + 2 = 33.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + elementId.hashCode()
        result = 31 * result + pageId.hashCode()
        result = 31 * result + pageType
        result = 31 * result + classId.hashCode()
        result = 31 * result + type
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + priority
        result = 31 * result + totalCount
        result = 31 * result + configId.hashCode()
        result = 31 * result + viewType
        result = 31 * result + (eAllPic?.hashCode() ?: 0)
        result = 31 * result + publishState
        result = 31 * result + readOnly
        // Hashes items with the list's own hashCode, while equals uses differsFrom for the same
        // field.
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + lang.hashCode()
        result = 31 * result + showType
        result = 31 * result + (eBgPic?.hashCode() ?: 0)
        result = 31 * result + (eBgColor?.hashCode() ?: 0)
        result = 31 * result + itemCount
        return result
    }

    // Copies every field except items, in the positional order the PageElement constructor takes,
    // so a change to either parameter list has to be mirrored here.
    fun toPageElement(): PageElement {
        return PageElement(
            id, elementId, pageId, pageType, classId, type, title, desc, icon, action, priority, totalCount,
            configId, viewType, eAllPic, publishState, readOnly, lang, showType, eBgPic, eBgColor, itemCount
        )
    }

    // Produces a short debug form that shows only id, pageId and title, followed by one line for
    // each item.
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("{id:${id}, pageId:${pageId}, title:${title}}, items:[")
        sb.appendLine()
        // Each item line ends with a comma, including the last one. A null items list prints an
        // empty pair of brackets.
        this.items?.forEach { pageItem ->
            sb.append("{id:${pageItem.id}, item:${pageItem.title}, action:${pageItem.action}},")
            sb.appendLine()
        }
        return sb.append("]}").toString()
    }

    companion object{
        /**
         * Builds an unsaved placeholder: both ids are 0, all text fields and items are null, and
         * lang is read from AppPrefs at call time. itemCount is set to 10, which differs from the
         * constructor default of 30.
         */
        fun createEmpty(
            pageId: Long, pageType: Int, classId: Long
        ) = PageElementWithItems(
            id = 0,
            elementId = 0,
            pageId = pageId,
            pageType = pageType,
            classId = classId,
            type = 3,
            title = null,
            desc = null,
            icon = null,
            action = null,
            priority = 0,
            totalCount = 0,
            configId = 0L,
            viewType = 3,
            eAllPic = null,
            publishState = 0,
            readOnly = 0,
            items = null,
            lang = AppPrefs.lang,
            showType = 0,
            eBgPic = null,
            eBgColor = null,
            itemCount = 10,
        )
    }

}

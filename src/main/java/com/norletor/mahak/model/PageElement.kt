/*
 * Models one element of a page as it is exchanged with the server through kotlinx.serialization,
 * plus two client-side fields that are never serialized. Callers turn an element into a
 * PageElementWithItems or a PageElementWithItemData by passing in the items and, for the second
 * type, a PageConfig. Identity comes from hand-written equals and hashCode over the same field
 * set, which leaves out lang and the transient fields. The companion factory builds a blank
 * element stamped with the language currently stored in AppPrefs.
 */
package com.norletor.mahak.model

import app.data.AppPrefsObject as AppPrefs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Snake_case JSON keys are mapped through SerialName. A key missing from the input falls back to
 * its constructor default, so an element sent without view_type decodes with viewType 1, and one
 * without item_count decodes with itemCount 30.
 */
@Serializable
data class PageElement(
    override var id: Long = 0,
    @SerialName(value = "element_id") override var elementId: Long = 0,
    @SerialName(value = "page_id") override var pageId: Long = 0,
    @SerialName(value = "page_type") override var pageType: Int = 0,
    @SerialName(value = "class_id") override var classId: Long = 0,
    override var type: Int = 1,
    override var title: String? = null,
    override var desc: String? = null,
    override var icon: String? = null,
    override val action: String? = null,
    override var priority: Int = 0,
    @SerialName(value = "total_count") override val totalCount: Int = 0,
    @SerialName(value = "config_id") override val configId: Long = 0,
    @SerialName(value = "view_type") override var viewType: Int = 1,
    @SerialName(value = "e_all_pic") override val eAllPic: String? = null,
    @SerialName(value = "publish_state") override var publishState: Int = 0,
    @SerialName(value = "read_only") override var readOnly: Int = 0,
    override var lang: String = "",
    @SerialName(value = "show_type") override val showType: Int = 0,
    @SerialName(value = "e_bg_pic") override val eBgPic: String? = null,
    @SerialName(value = "e_bg_color") override val eBgColor: String? = null,
    @SerialName(value = "item_count") override val itemCount: Int = 30,
) : Element() {

    /**
     * Transient properties declared in the body are skipped by the serializer and must have a
     * default. They are also ignored by equals, hashCode and both conversion methods, so they must
     * be set again after decoding or copying.
     */
    @Transient
    var pageTitle: String = ""

    /**
     * This field is not read by toPageElementWithItemsData, which uses its own config argument
     * instead.
     */
    @Transient
    var pageConfig: PageConfig? = null

    /**
     * Every constructor field is copied across. When items is omitted, the result holds null
     * rather than an empty list.
     */
    fun toPageElementWithItems(items: List<PageItem>? = null): PageElementWithItems {
        return PageElementWithItems(
            id = id,
            elementId = elementId,
            pageId = pageId,
            pageType = pageType,
            classId = classId,
            type = type,
            title = title,
            desc = desc,
            icon = icon,
            action = action,
            priority = priority,
            totalCount = totalCount,
            configId = configId,
            viewType = viewType,
            eAllPic = eAllPic,
            publishState = publishState,
            readOnly = readOnly,
            items = items,
            lang = lang,
            showType = showType,
            eBgPic = eBgPic,
            eBgColor = eBgColor,
            itemCount = itemCount,
        )
    }

    /**
     * The config and items passed in are used as given. The pageConfig field on this instance is
     * not consulted.
     */
    fun toPageElementWithItemsData(
        config: PageConfig,
        items: List<PageItemData>
    ): PageElementWithItemData {
        return PageElementWithItemData(
            id = id,
            elementId = elementId,
            pageId = pageId,
            pageType = pageType,
            classId = classId,
            type = type,
            title = title,
            desc = desc,
            icon = icon,
            action = action,
            priority = priority,
            totalCount = totalCount,
            configId = configId,
            viewType = viewType,
            eAllPic = eAllPic,
            publishState = publishState,
            readOnly = readOnly,
            lang = lang,
            showType = showType,
            eBgPic = eBgPic,
            eBgColor = eBgColor,
            itemCount = itemCount,
            config = config,
            items = items,
        )
    }

    /**
     * Compares 21 constructor fields and leaves out lang. Two elements that differ only in
     * language are therefore equal, and so are two that differ only in pageTitle or pageConfig.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PageElement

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
        if (showType != other.showType) return false
        if (eBgPic != other.eBgPic) return false
        if (eBgColor != other.eBgColor) return false
        if (itemCount != other.itemCount) return false

        return true
    }

    /**
     * Folds the same fields as equals, so equal elements always produce equal hashes. Each step
     * multiplies the running value by 31 and adds the next field. Int fields are added as they
     * are, and a null string adds 0; for example, id 1 and elementId 2 give 31*1+2 = 33 after the
     * second step.
     */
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
        result = 31 * result + showType
        result = 31 * result + (eBgPic?.hashCode() ?: 0)
        result = 31 * result + (eBgColor?.hashCode() ?: 0)
        result = 31 * result + itemCount
        return result
    }

    /**
     * Only id, pageId and title appear in the output; no item data is included.
     */
    override fun toString(): String {
        val sb: StringBuilder = StringBuilder("{id:${id}, pageId:${pageId}, title:${title}}, items:[")
        sb.append("\n]}")
        return sb.toString()
    }

    /**
     * Only the exact value 1 counts as published.
     */
    fun isPublished(): Boolean {
        return publishState == 1
    }

    /**
     * Returns the value to store, not a changed state: publishState itself is left as it is, so
     * the caller must assign the result. 0 gives 1, while 1 or any other value, such as 2, gives
     * 0.
     */
    fun toggleState(): Int {
        return if (publishState == 0) {
            1
        } else {
            0
        }
    }

    companion object {
        /**
         * Creates an element with id and elementId left at 0 and the remaining fields at their
         * defaults. lang is read from AppPrefs when this is called, not when the element is
         * serialized.
         */
        fun createEmpty(
            pageId: Long,
            pageType: Int,
            classId: Long,
            elementType: Int,
        ): PageElement {
            return PageElement(
                pageId = pageId,
                pageType = pageType,
                classId = classId,
                type = elementType,
                lang = AppPrefs.getLang(),
            )
        }
    }
}

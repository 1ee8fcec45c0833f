/*
 * Pairs a page element's own fields with its PageConfig and item list, supplying Element's
 * properties through the constructor. createEmpty builds a blank instance for a given page and
 * element type. toPageElement converts it back to a PageElement, leaving out config and items.
 * toggleState computes the publish state to switch to. equals and hashCode are written by hand so
 * that pageTitle, a body property, stays out of both, and items are compared through differsFrom.
 */
package com.norletor.mahak.model

import app.data.AppPrefsObject as AppPrefs
import extensions.differsFrom

data class PageElementWithItemData(

    override val id: Long,
    override val elementId: Long,
    override var pageId: Long,
    override var pageType: Int,
    override var classId: Long,

    override val type: Int = 1,
    override val title: String?,
    override val desc: String?,
    override val icon: String?,
    override val action: String?,

    override var priority: Int,
    override val totalCount: Int,
    override val configId: Long,
    override var viewType: Int,

    override val eAllPic: String?,
    override var publishState: Int = 0,
    override val readOnly: Int = 0,
    override var lang: String = "",
    override val showType: Int = 0,
    override val eBgPic: String? = null,
    override val eBgColor: String? = null,
    override val itemCount: Int = 30,

    val config: PageConfig,
    val items: List<PageItemData>

) : Element() {

    /**
     * Declared in the body rather than the constructor, so data-class copy() and componentN do not
     * carry it, and toPageElement must copy it over explicitly.
     */
    var pageTitle = ""

    /**
     * Only the exact value 1 counts as published; 0 or any other value returns false.
     */
    fun isPublished(): Boolean = publishState == 1

    companion object {

        /**
         * Sets ids and counts to zero and viewType to 1. itemCount is 10 rather than the
         * constructor default of 30. lang is read from AppPrefs.lang at call time, and config is
         * PageConfig.DEFAULT_SLIDE with an empty mutable item list.
         */
        fun createEmpty(pageId: Long, pageType: Int, classId: Long, elementType: Int) =
            PageElementWithItemData(
                id = 0,
                elementId = 0,
                pageId = pageId,
                pageType = pageType,
                classId = classId,
                type = elementType,
                title = null,
                desc = null,
                icon = null,
                action = null,
                priority = 0,
                totalCount = 0,
                configId = 0,
                viewType = 1,
                eAllPic = null,
                publishState = 0,
                readOnly = 0,
                lang = AppPrefs.lang,
                showType = 0,
                eBgPic = null,
                eBgColor = null,
                itemCount = 10,
                config = PageConfig.DEFAULT_SLIDE,
                items = mutableListOf()
            )

    }

    /**
     * Returns the state to switch to without changing publishState: 0 gives 1, while 1 or any
     * other value, for example 2, gives 0.
     */
    fun toggleState(): Int {
        if (publishState == 0)
            return 1

        return 0
    }

    fun toPageElement(): PageElement {
        // PageElement takes no config or items here, so neither is passed on to the result.
        val e = PageElement(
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
        )

        // pageTitle is not a constructor parameter, so it has to be assigned after construction to
        // carry over.
        e.pageTitle = pageTitle

        return e
    }

    // pageTitle is not part of equality
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // Requires an exact class match, so another Element subtype such as PageElement is never
        // equal, even with identical fields.
        if (PageElementWithItemData::class.java != other?.javaClass) return false

        other as PageElementWithItemData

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
        if (lang != other.lang) return false
        if (showType != other.showType) return false
        if (eBgPic != other.eBgPic) return false
        if (eBgColor != other.eBgColor) return false
        if (itemCount != other.itemCount) return false
        if (config != other.config) return false
        // items are checked with differsFrom instead of List equality; any difference it reports
        // makes the two unequal.
        if (items.differsFrom(other.items)) return false

        return true
    }

    /**
     * Combines the same fields as equals, each step multiplying by 31. Int fields are added as
     * they are, and null strings count as 0. items contribute their List.hashCode, and pageTitle
     * is left out, so instances that differ only in title hash alike.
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
        result = 31 * result + lang.hashCode()
        result = 31 * result + showType
        result = 31 * result + (eBgPic?.hashCode() ?: 0)
        result = 31 * result + (eBgColor?.hashCode() ?: 0)
        result = 31 * result + itemCount
        result = 31 * result + config.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

}

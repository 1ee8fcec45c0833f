package com.norletor.mahak.model

/**
 * An entry of a page's item list: a PageItem, or one of the extra rows the adapters draw
 * (Add at the top of editable pages, Header, Footer).
 */
abstract class PageItemData {
    abstract val id: Long
    abstract val title: String?
    abstract val desc: String?
    abstract val pic: String?

    /** Title of the page the item is shown on, set by the view models. */
    var pageTitle: String = ""

    /** The extra rows carry no data; each has its own fixed id. */
    abstract class Extra(override val id: Long) : PageItemData() {
        override val title: String? get() = null
        override val desc: String? get() = null
        override val pic: String? get() = null
        override fun equals(other: Any?) = other != null && other.javaClass == javaClass
        override fun hashCode() = id.hashCode()
    }

    class Add : Extra(-3)
    class Header : Extra(-1)
    class Footer : Extra(-2)
}

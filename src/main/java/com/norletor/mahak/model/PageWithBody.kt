/*
 * Base for pages holding a body list of T; subclasses supply the fields, and page builds a new
 * Page from their current values on each read.
 */
package com.norletor.mahak.model

abstract class PageWithBody<T> {
    abstract var id: Long
    abstract var type: Int
    abstract var userId: Long
    abstract var lang: String
    abstract val header: PageHeader?
    abstract val story: Page.Story?
    abstract val footer: PageFooter?
    abstract val fab: Fab?
    abstract val pageConfig: Page.Config?
    abstract var body: List<T>
    val page get() = Page(id, type, userId, lang, pageConfig, header, footer, fab, story)
}

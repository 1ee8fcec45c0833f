package callback

/** A page item's callback: the page's own (pageview.PageCallback), which the item adapters pass. */
typealias PageItemCallback = pageview.PageCallback

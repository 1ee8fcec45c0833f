/*
 * Lays out an empty page element: a full-width container with the element's padding and background
 * color but no children, so its height comes from the padding alone.
 */
package com.norletor.mahak.view.page

import android.widget.LinearLayout
import viewdsl.ViewBuilders
import viewdsl.backgroundColor
import viewdsl.matchParent
import viewdsl.wrapContent
import viewinternals.ViewInternals

class PageElementEmptyUI protected constructor() :
    PageElementUI(null, null, null) {

    override fun layoutContent(parent: LinearLayout) {
        val container = ViewBuilders.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(parent), 0))
        config.setElementLayoutPadding(container)
        container.backgroundColor = config.getElementBackgroundColor()
        ViewInternals.addToParent(parent, container)
        container.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
    }
}

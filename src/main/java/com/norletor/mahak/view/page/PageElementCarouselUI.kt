/*
 * Lays out a page element as an infinite carousel fed by the itemUi adapter from PageElementUI.
 * Its height is fixed to one item's height plus the element's vertical padding.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.widget.LinearLayout
import com.norletor.mahak.model.PageConfig
import ir.afraapps.widget.listview.carousel.CarouselView
import pageview.PageCallback
import app.helpers.PageItemSizer
import viewdsl.matchParent
import viewinternals.ViewInternals

class PageElementCarouselUI(
    context: Context, config: PageConfig, callback: PageCallback
) : PageElementUI(
    context, config, callback
) {
    override fun layoutContent(parent: LinearLayout) {
        val size = PageItemSizer.INSTANCE.getItemSize(context, config, false).itemSize
        val dimen = config.getElementPaddings(context)
        // For example, an item height of 200 plus a dimen.vertical() of 24 gives a carousel 224
        // tall.
        val mainHeight = size.height + dimen.vertical()

        val carousel = CarouselView(ViewInternals.wrapContext(ViewInternals.contextOf(parent), 0))
        carousel.isInfinite = true
        carousel.setPreserveFocusAfterLayout(false)
        carousel.isNestedScrollingEnabled = false
        // Padding is set on the carousel and clipToPadding is off, so items can scroll into the
        // padded area.
        carousel.clipToPadding = false
        dimen.setViwePadding(carousel)
        carousel.adapter = itemUi
        carousel.layoutParams = LinearLayout.LayoutParams(matchParent, mainHeight)
        ViewInternals.addToParent(parent, carousel)
    }
}

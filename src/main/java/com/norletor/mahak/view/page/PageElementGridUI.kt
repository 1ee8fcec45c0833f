/*
 * Lays out a page element as a full-width RecyclerView grid with eColumnCount columns. The grid is
 * fed by the itemUi adapter from PageElementUI and mirrored according to isRtl().
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.model.PageConfig
import extensions.isRtl
import pageview.PageCallback
import viewdsl.matchParent
import viewdsl.wrapContent
import viewinternals.ViewInternals

class PageElementGridUI(
    context: Context,
    config: PageConfig,
    callback: PageCallback
) : PageElementUI(context, config, callback) {

    private fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        val columnCount = config.eColumnCount
        return object : GridLayoutManager(context, columnCount) {
            /**
             * Layout direction follows isRtl() rather than the view's own layout direction, so the
             * column order flips with it.
             */
            override fun isLayoutRTL(): Boolean {
                return isRtl()
            }
        }
    }

    override fun layoutContent(parent: LinearLayout) {
        val recyclerView = RecyclerView(ViewInternals.wrapContext(ViewInternals.contextOf(parent), 0))
        recyclerView.layoutManager = getLayoutManager(recyclerView.context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setPreserveFocusAfterLayout(false)
        // Nested scrolling is off, so this grid does not pass its scroll events to a
        // nested-scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        config.setElementLayoutPadding(recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = itemUi
        ViewInternals.addToParent(parent, recyclerView)

        recyclerView.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
    }

}

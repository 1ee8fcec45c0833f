/*
 * Lays out a page element as a staggered grid, where items keep their own sizes instead of lining
 * up in equal cells. createLayoutManager picks the direction from config.eOrientation.
 * layoutContent installs that manager together with the element padding and attaches itemUi as the
 * adapter.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norletor.mahak.model.PageConfig
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import pageview.PageCallback

internal class PageElementStaggeredUI(context: Context, config: PageConfig, callback: PageCallback) : PageElementUI(context, config, callback) {

    private fun createLayoutManager(): StaggeredGridLayoutManager {
        // Only eOrientation 2 gives a horizontal grid, with eRowCount rows. Any other value,
        // including 0, gives a vertical grid with eColumnCount columns.
        return if (config.eOrientation == 2) {
            StaggeredGridLayoutManager(config.eRowCount, StaggeredGridLayoutManager.HORIZONTAL)
        } else {
            StaggeredGridLayoutManager(config.eColumnCount, StaggeredGridLayoutManager.VERTICAL)
        }
    }

    override fun layoutContent(parent: LinearLayout) {
        val recyclerView = parent.ankoView({ RecyclerView(it) }, 0) {
            layoutManager = createLayoutManager()
            itemAnimator = DefaultItemAnimator()
            setPreserveFocusAfterLayout(false)
            // With nested scrolling off, this grid does not join nested scrolls with an enclosing
            // scrolling parent.
            isNestedScrollingEnabled = false
            config.setElementLayoutPadding(this)

            adapter = itemUi
        }

        recyclerView.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
    }

}

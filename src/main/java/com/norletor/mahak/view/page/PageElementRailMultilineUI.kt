/*
 * Lays out a page element as a horizontal grid rail with config.eRowCount rows, where an optional
 * header item fills a whole column. layoutContent creates the RecyclerView and sets the grid
 * manager and the config's padding. For slide type 4 it also attaches a CenterSnapHelper, and then
 * it attaches itemUi as the adapter.
 */
package com.norletor.mahak.view.page

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.widget.LinearLayout
import com.norletor.mahak.model.PageConfig
import app.media.CenterSnapHelper
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import pageview.PageCallback

internal class PageElementRailMultilineUI(context: Context, config: PageConfig, callback: PageCallback) : PageElementUI(context, config, callback) {

    private lateinit var recyclerView: RecyclerView

   private fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        val gridLayoutManager = GridLayoutManager(context, config.eRowCount, GridLayoutManager.HORIZONTAL, false)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {

            // The lookup reads config on each call, so only position 0 can span, and only while
            // showHeaderItem is set. Example with eRowCount 3: the header fills the first column
            // and items 1 to 3 share the second column.
            override fun getSpanSize(position: Int): Int {
                if (position == 0 && config.showHeaderItem) {
                    return config.eRowCount
                }
                return 1
            }
        })
        return gridLayoutManager
    }

    override fun layoutContent(parent: LinearLayout) {

        val recyclerView = parent.ankoView({ RecyclerView(it) }, 0) {
            layoutManager = createLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            setPreserveFocusAfterLayout(false)
            clipToPadding = false
            // Padding here comes straight from the config, even when items snap to the center.
            config.setElementLayoutPadding(this)
            if (config.eSlideAnimType == 4) { // snap items to the center
                CenterSnapHelper().attachToRecyclerView(this)
            }

            adapter = itemUi
        }

        // This replaces the parameters from ankoView, so the rail takes the parent's full width
        // and the height of its content.
        recyclerView.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        this.recyclerView = recyclerView

    }
}

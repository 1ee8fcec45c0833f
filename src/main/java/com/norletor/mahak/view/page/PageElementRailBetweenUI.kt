/*
 * Lays out a page element as a horizontal rail of two rows, where some items fill both rows.
 * layoutContent builds a RecyclerView inside the parent and gives it the grid from
 * createLayoutManager, which uses RailSpanSizeLookup. It then applies the config's element padding
 * and attaches the inherited itemUi as the adapter.
 */
package com.norletor.mahak.view.page

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.widget.LinearLayout
import com.norletor.mahak.model.PageConfig
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import pageview.PageCallback

internal class PageElementRailBetweenUI(context: Context, config: PageConfig, callback: PageCallback) : PageElementUI(context, config, callback) {
    private lateinit var recyclerView: RecyclerView

    private fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        // Two spans in a horizontal grid mean two rows, so items fill each column top to bottom
        // and the rail scrolls sideways.
        val gridLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        gridLayoutManager.setSpanSizeLookup(RailSpanSizeLookup())
        return gridLayoutManager

    }

    // every fifth item takes both rows
    class RailSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Example: positions 0, 5 and 10 return span 2 and fill a whole column, while items 1
            // to 4 fill the two columns of two between them.
            val mod = position % 5
            return when (mod) {
                0 -> {
                    2
                }
                else -> {
                    1
                }
            }
        }

    }

    override fun layoutContent(parent: LinearLayout) {
        val recyclerView = parent.ankoView({ RecyclerView(it) }, 0) {
            layoutManager = createLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            setPreserveFocusAfterLayout(false)
            // With clipping off, items can draw into the padding area, so padded edges do not cut
            // them off while scrolling.
            clipToPadding = false
            config.setElementLayoutPadding(this)

            adapter = itemUi
        }

        recyclerView.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        this.recyclerView = recyclerView
    }
}

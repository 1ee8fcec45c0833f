/*
 * Lays out a page element as a three-column vertical grid in which some items span two columns and
 * two rows. createLayoutManager builds the SpannedGridLayoutManager and passes each position to
 * createSpanSize for its bounds. layoutContent adds the config's item margins as a decoration
 * around every item and attaches itemUi as the adapter.
 */
package com.norletor.mahak.view.page

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.widget.LinearLayout
import com.norletor.mahak.model.PageConfig
import ir.afraapps.widget.listview.SpannedGridLayoutManager
import logging.Logger
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import pageview.PageCallback
import app.recycler.Bounds
import app.recycler.MarginItemDecoration

internal class PageElementSpannedGridUI(context: Context, config: PageConfig, callback: PageCallback) : PageElementUI(context, config, callback) {

    private fun createLayoutManager(): RecyclerView.LayoutManager {
        return SpannedGridLayoutManager(
            SpannedGridLayoutManager.Orientation.VERTICAL,
            3)
            .also {
                it.setItemOrderIsStable(true)
                it.setSpanSizeLookup(SpannedGridLayoutManager.SpanSizeLookup {
                    createSpanSize(it)
                })
            }
    }

    override fun layoutContent(parent: LinearLayout) {
        Logger.log("on setup Staggered2 recyclerView")
        val recyclerView = parent.ankoView({ RecyclerView(it) }, 0) {
            layoutManager = createLayoutManager()
            itemAnimator = DefaultItemAnimator()
            setPreserveFocusAfterLayout(false)
            // With nested scrolling off, this grid does not join nested scrolls with an enclosing
            // scrolling parent.
            isNestedScrollingEnabled = false
            config.setElementLayoutPadding(this)

            val margin = config.getItemMargins(context)
            addItemDecoration( MarginItemDecoration(
                margin.left,
                margin.top,
                margin.right,
                margin.bottom)
            )
            adapter = itemUi
        }

        recyclerView.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
    }

    companion object {
        private fun createSpanSize(position: Int): Bounds {
            val modulo = position % 9
            // unevenRows counts nines only for exact multiples of 9. For every other position it
            // is 0, which is even and never selects the 2x2 case.
            val unevenRows = if (modulo == 0) position / 9 else 0

            val firstItem = position == 1
            // Example trace: position 0 is 1x1, because (0 - 1) % 18 is -1 in Kotlin. Positions 1,
            // 9, 19, 27 and 37 are 2x2. Position 18 is 1x1, because 18 / 9 = 2 is even.
            if (firstItem || unevenRows % 2 == 1 ||
                (position - 1) % 18 == 0) {
                // item 1, odd multiples of 9 and every 18th item after item 1 span 2x2
                return Bounds(2, 2)
            }

            return Bounds(1, 1)
        }
    }
}

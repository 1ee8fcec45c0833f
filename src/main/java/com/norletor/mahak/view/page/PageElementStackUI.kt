/*
 * Lays out a page element as a RecyclerView driven by SkidRightLayoutManager, using config.iRatio
 * and 0.8f. Its height is fixed at one item's height from PageItemSizer plus padding.vertical(),
 * rather than wrapping its content.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.model.PageConfig
import ir.afraapps.widget.listview.stack.SkidRightLayoutManager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import pageview.PageCallback
import app.helpers.PageItemSizer

internal class PageElementStackUI(context: Context, config: PageConfig, callback: PageCallback) : PageElementUI(context, config, callback) {

    override fun layoutContent(parent: LinearLayout) {
        val size = PageItemSizer.INSTANCE.getItemSize(context, config, false)
        val padding = config.getElementPaddings(context)
        // A fixed height is computed up front and applied as the layout height below, so the list
        // does not take its height from its content.
        val viewPager2H = size.itemSize.height + padding.vertical()

        parent.ankoView({ RecyclerView(it) }, 0) {
            layoutManager = SkidRightLayoutManager(config.iRatio, 0.8f)
            setPreserveFocusAfterLayout(false)
            isNestedScrollingEnabled = false
            clipToPadding = false
            // Clipping is off, so items can draw across the padded area.
            padding.setViwePadding(this)

            adapter = itemUi

            layoutParams = LinearLayout.LayoutParams(matchParent, viewPager2H)
        }

    }

}

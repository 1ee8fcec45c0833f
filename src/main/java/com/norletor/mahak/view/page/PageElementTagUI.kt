/*
 * Lays out a page element as a flexbox list, where items are placed in sequence according to the
 * flex settings on SafeFlexboxLayoutManager. Padding from the config is set first, then the layout
 * manager, then itemUi as the adapter. The list fills the parent's width and takes the height of
 * its content.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.view.general.SafeFlexboxLayoutManager
import logging.Logger
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import pageview.PageCallback

internal class PageElementTagUI(context: Context, config: PageConfig, callback: PageCallback) : PageElementUI(context, config, callback) {

    override fun layoutContent(parent: LinearLayout) {
        Logger.log("page element tag ui")
        val recyclerView = parent.ankoView({ RecyclerView(it) }, 0) {
            config.setElementLayoutPadding(this)

            layoutManager = SafeFlexboxLayoutManager(context).also {
                it.flexWrap = 1
                it.flexDirection = 0
                it.justifyContent = 0
            }
            adapter = itemUi
        }

        recyclerView.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

    }
}

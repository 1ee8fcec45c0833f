/*
 * Shows the log list beneath a toolbar in a full-screen frame and ties the toolbar's visibility to
 * the scroll position. The list reports scrolling back to this class. onScrollChanged then shows
 * the toolbar once content has moved past the top and hides it at an offset of zero.
 */
package com.norletor.mahak.view.other.log

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import extensions.addComponent
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import recycler.ObservableRecyclerView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes

class LogUI(context: Context, callback: ToolbarLogUI.ToolbarListener) : BaseAnkoView(context),
    ScrollCallbacksExtended {

    private lateinit var toolbarUI: ToolbarLogUI

    lateinit var listLog: RecyclerView

    private val rootView: View = context.frameLayout {
        backgroundColorResource = ColorRes.background
        listLog = ankoView({ ObservableRecyclerView(it) }, theme = 0) {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            setScrollViewCallbacks(this@LogUI)
            // With clipToPadding off, items scroll through the 4dp vertical padding instead of
            // being cut off at its edge.
            clipToPadding = false
            verticalPadding = dip(4)
        }.lparams(matchParent, wrapContent) {
            // The 56dp top margin keeps the first item below the toolbar. The toolbar is added
            // after the list, so it is drawn above it.
            topMargin = dip(56)
        }
        toolbarUI = addComponent(ToolbarLogUI(context, callback))
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
    }

    override fun createView(): View = rootView

    override fun onDownMotionEvent() {
    }

    override fun onScrollChanged(scrollY: Int) {
        toolbarUI.setToolbarVisible(scrollY > 0)
    }
}

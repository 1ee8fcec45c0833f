package com.norletor.mahak.view.main

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.data.ViewIds
import app.ui.base.BaseAnkoView
import app.viewmodel.MainViewModel
import com.norletor.mahak.model.MainFooterItem

/**
 * The main screen's content (the drawer's main child): the container the footer pages are shown
 * in (ViewIds.fragmentContainer) with the bottom bar over its bottom edge.
 */
class MainUI(context: Context, owner: LifecycleOwner, viewmodel: MainViewModel) : BaseAnkoView(context) {

    private val bottombar = BottombarUI(context, viewmodel)
    private val rootView: View

    init {
        val frame = FrameLayout(context)
        val container = FrameLayout(context)
        container.id = ViewIds.fragmentContainer
        frame.addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val barView = bottombar.createView()
        val barParams = (barView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { FrameLayout.LayoutParams(it) }
            ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        barParams.gravity = Gravity.BOTTOM
        frame.addView(barView, barParams)
        rootView = frame
    }

    override fun createView(): View = rootView

    /** Back goes first to the bar's selected tab: true when the bar was shown and moved back to it. */
    fun isBottombarShown(): Boolean = bottombar.restoreSelectedTab()

    fun getBottombarHeight(): Int = bottombar.getBarHeight()

    fun setItems(items: List<MainFooterItem>?, preselect: Long) = bottombar.bindItems(items, preselect)
}

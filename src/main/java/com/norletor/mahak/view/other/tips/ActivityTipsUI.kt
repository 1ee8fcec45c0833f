/*
 * Builds the tips list screen: a full-size frame holding a list set 56dp below the toolbar, a
 * progress spinner hidden by default, a toolbar under the status bar, and an empty container frame
 * added last. The list reports its scrolling back to this view, which shows the toolbar only after
 * the list leaves the top. setProgressVisible shows or hides the spinner.
 */
package com.norletor.mahak.view.other.tips

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ResourceIds
import app.data.ViewIds
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import extensions.getStatusBarHeight
import extensions.includeUI
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.ui.ColorRes
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.lparams

class ActivityTipsUI(context: Context):BaseAnkoView(context),ScrollCallbacksExtended {
    /**
     * Down-motion events need no handling here.
     */
    override fun onDownMotionEvent() {}
    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: MaterialProgressBar
    private var progressVisible = false
    private lateinit var toolbar:ToolbarSimpleUI
    private val rootView: View

    init {
        val factories = AnkoFactories
        val anko = AnkoInternals
        val root = factories.FRAME_LAYOUT(anko.wrapContextIfNeeded(context, 0)) as View
        val frame = root as _FrameLayout
        frame.backgroundColorResource = ColorRes.pageBackground
        val list = ObservableScrollView(anko.wrapContextIfNeeded(anko.getContext(frame), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.itemAnimator = DefaultItemAnimator()
        // Stops the RecyclerView from trying to restore the focused child after each layout pass.
        list.preserveFocusAfterLayout = false
        list.setScrollViewCallbacks(this)
        anko.addView(frame, list)
        val listParams = FrameLayout.LayoutParams(matchParent, matchParent)
        // 56dp top margin keeps the first row out from under the toolbar.
        listParams.topMargin = frame.context.dip(56)
        list.layoutParams = listParams
        recyclerView = list

        // The four values are passed unchanged to IndeterminateProgressDrawable as stroke width,
        // keepDirection, speed and loopColor.
        val progress = ProgressBarFactory(2f, true, 0f, false).create(anko.wrapContextIfNeeded(anko.getContext(frame), 0))
        progress.visibility = View.GONE
        anko.addView(frame, progress)
        val progressParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        progressParams.gravity = Gravity.CENTER
        // With centre gravity in a FrameLayout the bottom margin shifts the spinner up, so it sits
        // 32dp above the true centre.
        progressParams.bottomMargin = frame.context.dip(32)
        progress.layoutParams = progressParams
        progressBar = progress

        // The lambda receives the toolbar's layout params, and sets their top margin to the status
        // bar height so the toolbar starts below it.
        toolbar = frame.includeUI(ToolbarSimpleUI(context, context.getString(ResourceIds.tipsTitle))) {
            applyToolbarMargin(context, this)
        }

        // Added last and filling the frame, so anything placed in this container draws over the
        // list and the toolbar.
        val container = factories.FRAME_LAYOUT(anko.wrapContextIfNeeded(anko.getContext(frame), 0)) as View
        (container as _FrameLayout).id = ViewIds.container
        anko.addView(frame, container)
        frame.lparams(container as FrameLayout, matchParent, matchParent)

        anko.addView(context, root)
        val rootLayout = root as FrameLayout
        rootLayout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = rootLayout
    }

    override fun createView(): View = rootView

    private fun applyToolbarMargin(context: Context ,args: FrameLayout.LayoutParams){
        args.topMargin = context.getStatusBarHeight()
    }
    fun setProgressVisible(visible : Boolean){
        progressVisible = visible
        // GONE rather than INVISIBLE, so the hidden spinner takes no space.
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private class ProgressBarFactory(
        private val strokeWidth:Float,
        private val keepDirection:Boolean,
        private val speed:Float,
        private val loopColor:Boolean
    ){
        fun create(context: Context):MaterialProgressBar{
            return MaterialProgressBar(context).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(context, strokeWidth,keepDirection,speed,loopColor)
                setUseIntrinsicPadding(false)
            }
        }
    }

    override fun onScrollChanged(scrollY: Int) {
        // scrollY of 0 means the list is at its top and the toolbar is set not visible; any
        // positive offset sets it visible.
        toolbar.setToolbarVisible(scrollY > 0)
    }
}

package com.norletor.mahak.view.other.tips

import Ei.A0_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data2.ResourceIds
import app.data2.ViewIds
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import extensions.getStatusBarHeight
import extensions.includeUI
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.ui.ColorRes
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended

/**
 * Tips list below a simple toolbar. The list's scroll position decides whether the toolbar shows
 * its scrolled state.
 */
class ActivityTipsUI(context: Context):BaseAnkoView(context),ScrollCallbacksExtended {
    /**
     * Down events need no handling here.
     */
    override fun onDownMotionEvent() {}
    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: MaterialProgressBar
    private var progressVisible = false
    private lateinit var toolbar:ToolbarSimpleUI
    private val rootView: View

    init {
        val factories = l0_2.a
        val anko = Gi.a_2.a
        val root = factories.G()(anko.e(context, 0)) as View
        val frame = root as A0_2
        q0_2.a(frame, ColorRes.pageBackground)
        val list = ObservableScrollView(anko.e(anko.d(frame), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.itemAnimator = DefaultItemAnimator()
        list.isPreserveFocusAfterLayout = false
        list.setScrollViewCallbacks(this)
        anko.c(frame, list)
        val listParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.a())
        // A top margin of 56 keeps the first row clear of the toolbar, which overlays the list.
        listParams.topMargin = s0_2.c(frame.context, 56)
        list.layoutParams = listParams
        recyclerView = list

        // The arguments go, in order, to strokeWidth, keepDirection, speed and loopColor.
        val progress = ProgressBarFactory(2f, true, 0f, false).create(anko.e(anko.d(frame), 0))
        progress.visibility = View.GONE
        anko.c(frame, progress)
        val progressParams = FrameLayout.LayoutParams(p0_2.b(), p0_2.b())
        progressParams.gravity = Gravity.CENTER
        // The bottom margin lifts the centred spinner slightly above the middle.
        progressParams.bottomMargin = s0_2.c(frame.context, 32)
        progress.layoutParams = progressParams
        progressBar = progress

        // The toolbar's top margin equals the status bar height, so it sits below the status bar.
        toolbar = frame.includeUI(ToolbarSimpleUI(context, context.getString(ResourceIds.tipsTitle))) {
            applyToolbarMargin(context, this)
        }

        // This full-size container carries ViewIds.container. It is added last, so anything placed
        // in it draws above the list, the spinner and the toolbar.
        val container = factories.G()(anko.e(anko.d(frame), 0)) as View
        (container as A0_2).id = ViewIds.container
        anko.c(frame, container)
        frame.a(container as FrameLayout, p0_2.a(), p0_2.a())

        anko.b(context, root)
        val rootLayout = root as FrameLayout
        rootLayout.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        rootView = rootLayout
    }

    override fun createView(): View = rootView

    private fun applyToolbarMargin(context: Context ,args: FrameLayout.LayoutParams){
        args.topMargin = context.getStatusBarHeight()
    }
    /**
     * Hidden uses GONE, and progressVisible keeps the last value set.
     */
    fun setProgressVisible(visible : Boolean){
        progressVisible = visible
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
        // The toolbar shows its scrolled state only while the list is away from the top.
        toolbar.setScrolled(scrollY > 0)
    }
}

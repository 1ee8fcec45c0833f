/*
 * Builds the downloads screen in code as a frame that stacks a padded list, a centered empty
 * message and a toolbar. The list is offset 50dp from the top, and the toolbar is added last so it
 * draws over the list. The class listens to the list's scrolling and shows the toolbar only when
 * the list is not at the top. The activity drives it through setters that forward the total and
 * selected counts to the toolbar and toggle the empty message.
 */
package com.norletor.mahak.view.downloaded

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anko.ViewBuilders as ContainerFactory
import anko.DimensionUtils
import anko.LayoutSizes
import anko.ViewAttributes
import anko.ViewBuilders
import anko.ViewStyler
import app.ui.base.BaseAnkoView
import downloads.DownloadedCallback
import internals.ViewInternals
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.data.ResourceIds

class ActivityDownloadedUI(
    context: Context,
    private val callback: DownloadedCallback,
) : BaseAnkoView(context),
    ScrollCallbacksExtended {

    /**
     * Returns the frame that init builds and assigns to root.
     */
    override fun createView(): View = root

    val root: View

    lateinit var recyclerView: RecyclerView
    private var emptyVisible: Boolean = false
    private var deleting: Boolean = false
    private lateinit var emptyLayout: ViewGroup
    private lateinit var toolbar: ToolbarDownloadedUI

    init {
        val containerFactory = ViewBuilders.frameLayout()
       val frameContainer =  containerFactory.invoke(ViewInternals.createContext(context, 0))
        ViewStyler.setBackgroundColor(frameContainer, ColorRes.background)
        val scrollView = ObservableScrollView(
            ViewInternals.createContext(ViewInternals.getContext(frameContainer), 0)
        ).apply {
            // The activity later replaces this linear layout manager with a grid.
            layoutManager = LinearLayoutManager(context)
            // A zero add duration makes newly submitted items appear without the fade-in.
            itemAnimator = DefaultItemAnimator().apply { addDuration = 0 }
            scrollViewCallbacks = this@ActivityDownloadedUI
            val padding = DimensionUtils.dip(this.context, 8)
            setPadding(padding, padding, padding, padding)
            // With clipToPadding off, items scroll through the 8dp padding instead of being cut at
            // its edge.
            clipToPadding = false
        }
        ViewInternals.addView(frameContainer, scrollView)
        val scrollParams = FrameLayout.LayoutParams(
            LayoutSizes.matchParent(),
            LayoutSizes.matchParent()
        )
        // This leaves a 50dp band at the top, where the toolbar is overlaid.
        scrollParams.topMargin = DimensionUtils.dip(frameContainer.context, 50)
        scrollView.layoutParams = scrollParams
        // The activity reaches the list through this property to attach its adapter and layout
        // manager.
        recyclerView = scrollView
        val linearContainer = ContainerFactory.linearLayout()
            .invoke(ViewInternals.createContext(ViewInternals.getContext(frameContainer), 0))
        // The empty message starts hidden until the activity reports an empty adapter through
        // setEmptyVisible.
        linearContainer.visibility = View.GONE
        val txtEmpty = AppCompatTextView(
            ViewInternals.createContext(ViewInternals.getContext(linearContainer), 0)
        )
        ViewAttributes.setText(txtEmpty, ResourceIds.emptyDownloads)
        ViewStyler.setTextColor(txtEmpty, ColorRes.emptyTextColor)
        ViewInternals.addView(linearContainer, txtEmpty)
        ViewInternals.addView(frameContainer, linearContainer)
        val emptyParams = FrameLayout.LayoutParams(
            LayoutSizes.wrapContent(),
            LayoutSizes.wrapContent()
        )
        // With CENTER gravity in a FrameLayout, the bottom margin lifts the message 48dp above the
        // vertical center.
        emptyParams.bottomMargin = DimensionUtils.dip(frameContainer.context, 48)
        emptyParams.gravity = Gravity.CENTER
        linearContainer.layoutParams = emptyParams
        emptyLayout = linearContainer
        toolbar = ToolbarDownloadedUI(context, callback)
        // It is added after the list, so the toolbar is drawn on top of it.
        frameContainer.addView(
            toolbar.rootView,
            ViewGroup.LayoutParams(
                LayoutSizes.matchParent(),
                LayoutSizes.wrapContent()))
        ViewInternals.setContentView(context, frameContainer)
        frameContainer.layoutParams = ViewGroup.MarginLayoutParams(
            LayoutSizes.matchParent(), LayoutSizes.matchParent()
        )
        root = frameContainer
    }

    override fun onDownMotionEvent() {
    }

    /**
     * The toolbar is hidden at scrollY 0 and shown at any positive offset.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.setToolbarVisible(
            show = scrollY > 0
        )
    }

    fun setTotalCount(totalCount: Int) {
        toolbar.updateTotalCount(totalCount)
    }

    fun setSelectedCount(selectedItemCount: Int) {
        toolbar.updateSelectedCount(selectedItemCount)
    }

    fun setDeleting(isDeleting: Boolean) {
        deleting = isDeleting
    }

    fun setEmptyVisible(isEmptyVisible: Boolean) {
        emptyVisible = isEmptyVisible
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        emptyLayout.visibility =
            if (isEmptyVisible) View.VISIBLE else View.GONE
    }
}

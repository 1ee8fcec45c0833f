/*
 * Lays out the bills screen as one FrameLayout: a padded RecyclerView under a 56dp top margin, a
 * centred progress bar, a centred empty message, and a ToolbarSimpleUI added last. The list
 * reports its scrolling back through ScrollCallbacks, and onScrollChanged shows the toolbar shadow
 * while dy is positive. The owning activity drives the progress and empty views through setLoading
 * and setEmpty, and both start GONE. listView is public so the activity can attach its adapter
 * after construction.
 */
package com.norletor.mahak.view.payment.wallet.billing

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.view.general.ToolbarSimpleUI
import extensions.include
import graphics.roundDrawable
import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R
import recycler.DividerDecoration
import recycler.ScrollCallbacks
import ui.BaseUI
import widget.ProgressBarFactory
import widget.ScrollAwareRecyclerView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ActivityWalletBillingUI(context: Context) : BaseUI(context)
    , ScrollCallbacks {

    override val rootView: View

    override fun onScrollFinished() {
    }

    override fun onScrollChanged(dy: Int) {
        // A positive dy shows the shadow; zero or a negative dy hides it.
        toolbar.showShadow(dy > 0)
    }

    lateinit var listView: RecyclerView

    private var empty: Boolean = false
    private var loading: Boolean = false

    /**
     * Does not touch the progress bar, so callers that want to switch states must also call
     * setLoading.
     */
    fun setEmpty(value: Boolean) {
        empty = value
        lytEmpty.visibility = if ( empty ) View.VISIBLE else View.GONE
    }

    /**
     * Turning loading on hides the empty message, but turning it off does not bring the message
     * back; setEmpty has to be called again, as the activity does right after this.
     */
    fun setLoading(value: Boolean) {
        loading = value
        if ( loading )
            lytEmpty.visibility = View.GONE
        progressBar.visibility = if ( loading ) View.VISIBLE else View.GONE
    }

    private lateinit var toolbar: ToolbarSimpleUI
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytEmpty: ViewGroup

    init {
        val ankoInternals = AnkoInternals
        val root = AnkoFactories.FRAME_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(context, 0))

        val recyclerView = ScrollAwareRecyclerView(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(root), 0))
        // The default LinearLayoutManager orientation is vertical, which matches the VERTICAL
        // divider below.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setScrollViewCallbacks(this)
        recyclerView.horizontalPadding = recyclerView.context.dip(8)
        recyclerView.verticalPadding = recyclerView.context.dip(8)
        // With clipToPadding off, items scroll through the 8dp padding instead of being cut off at
        // its edge.
        recyclerView.clipToPadding = false

        val divider = DividerDecoration(context, DividerItemDecoration.VERTICAL)
        // 24dp insets on the left and right make each divider stop short of both sides of the
        // list.
        divider.setInsets(
                recyclerView.context.dip(24),
                0,
                recyclerView.context.dip(24),
                0
        )
        divider.setDrawable(recyclerView.roundDrawable {
            color = R.color.divider3
            width = recyclerView.context.dip(1)
        })
        recyclerView.addItemDecoration(divider)
        ankoInternals.addView(root, recyclerView)
        val listParams = FrameLayout.LayoutParams(matchParent, matchParent)
        // The 56dp top margin keeps the first item below the toolbar, which is drawn over the top
        // of the frame.
        listParams.topMargin = root.context.dip(56)
        recyclerView.layoutParams = listParams
        listView = recyclerView

        val bar = ProgressBarFactory(0.0f, true, 0.0f, false)
                .invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(root), 0)) as MaterialProgressBar
        // Hidden until setLoading(true).
        bar.visibility = View.GONE
        ankoInternals.addView(root, bar)
        val progressParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        progressParams.gravity = Gravity.CENTER
        // The 64dp bottom margin lifts the centred spinner above the true centre; the empty layout
        // below uses the same offset, so the two appear in the same spot.
        progressParams.bottomMargin = root.context.dip(64)
        bar.layoutParams = progressParams
        progressBar = bar

        val emptyLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(root), 0))
        emptyLayout.gravity = Gravity.CENTER_HORIZONTAL
        emptyLayout.visibility = View.GONE
        val emptyMessage = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(emptyLayout), 0))
        emptyMessage.textResource = R.string.wallet_billing_empty_message
        emptyMessage.textColorResource = R.color.blueGray4
        ankoInternals.addView(emptyLayout, emptyMessage)
        emptyLayout.lparams(emptyMessage, wrapContent, wrapContent)
        ankoInternals.addView(root, emptyLayout)
        val emptyParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        emptyParams.gravity = Gravity.CENTER
        emptyParams.bottomMargin = root.context.dip(64)
        emptyLayout.layoutParams = emptyParams
        lytEmpty = emptyLayout

        // Included after the list, progress bar and empty view, so it sits above all of them in
        // the frame's drawing order.
        toolbar = root.include(ToolbarSimpleUI(context, context.getString(R.string.wallet_billing_title)))

        ankoInternals.addView(context, root)
        root.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        rootView = root
    }
}

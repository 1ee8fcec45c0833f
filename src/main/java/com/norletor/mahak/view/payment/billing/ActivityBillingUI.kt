/*
 * Builds the billing screen in code as a frame holding, in drawing order, the bill list, a
 * progress bar, an empty message and a simple toolbar on top. The list sits 56dp from the top,
 * under the toolbar. It reports its scroll position back to this class, which shows the toolbar
 * content once the list leaves its top. setLoading and setEmptyVisible toggle the progress bar and
 * the empty message. Every view they touch is assigned in init, so both can be called as soon as
 * construction ends.
 */
package com.norletor.mahak.view.payment.billing

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.view.general.ToolbarSimpleUI
import drawable.roundDrawable
import extensions.include
import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R
import scroll.ListDivider
import scroll.ObservableScrollCallbacks
import ui.MembersSection
import widgets.ProgressFactory
import widgets.ScrollRecyclerView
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

class ActivityBillingUI(
    context: Context,
) : MembersSection(context), ObservableScrollCallbacks {

    lateinit var listView: RecyclerView

    override val rootView: View
    private var loading = false
    private var emptyVisible = false
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytEmpty: ViewGroup
    private lateinit var toolbar: ToolbarSimpleUI

    /**
     * Turning loading on also hides the empty layout, but turning it off does not bring the layout
     * back. A call to setEmptyVisible is needed afterwards, as ActivityBilling makes after every
     * state.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading) {
            lytEmpty.visibility = View.GONE
        }
        progressBar.visibility =
            if (loading) View.VISIBLE
            else View.GONE
    }

    fun setEmptyVisible(visible: Boolean) {
        emptyVisible = visible
        lytEmpty.visibility =
            if (visible) View.VISIBLE
            else View.GONE
    }

    init {
        val root = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))

        val list = ScrollRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.setScrollViewCallbacks(this@ActivityBillingUI)
        list.horizontalPadding = list.context.dip(8)
        list.verticalPadding = list.context.dip(8)
        // With clipToPadding off, items scroll through the 8dp padding instead of being cut at it.
        // The first and last items still rest 8dp from the edges.
        list.clipToPadding = false
        val divider = ListDivider(context, 1)
        divider.setPadding(list.context.dip(24), 0, list.context.dip(24), 0)
        divider.setDrawable(list.roundDrawable {
            color(R.color.divider3)
            size(list.context.dip(1))
        })
        list.h(divider)
        AnkoInternals.addView(root, list)
        val listParams = FrameLayout.LayoutParams(matchParent, matchParent)
        // The 56dp top margin keeps the list's first items clear of the toolbar. The toolbar is
        // added later and is drawn above the list.
        listParams.topMargin = root.context.dip(56)
        list.layoutParams = listParams
        listView = list

        val bar = ProgressFactory(0f, true, 0f, false).invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        bar.visibility = View.GONE
        AnkoInternals.addView(root, bar)
        val barParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        barParams.gravity = Gravity.CENTER
        // In a FrameLayout with center gravity, a 64dp bottom margin raises the bar 64dp above the
        // middle. The empty message uses the same offset, so both appear at the same spot.
        barParams.bottomMargin = root.context.dip(64)
        bar.layoutParams = barParams
        progressBar = bar

        val emptyLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        emptyLayout.gravity = Gravity.CENTER_HORIZONTAL
        emptyLayout.visibility = View.GONE
        val message = AnkoFactories.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(emptyLayout), 0))
        message.textResource = R.string.wallet_billing_empty_message
        message.textColorResource = R.color.blueGray4
        AnkoInternals.addView(emptyLayout, message)
        emptyLayout.lparams(message, wrapContent, wrapContent)
        AnkoInternals.addView(root, emptyLayout)
        val emptyParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        emptyParams.gravity = Gravity.CENTER
        emptyParams.bottomMargin = root.context.dip(64)
        emptyLayout.layoutParams = emptyParams
        lytEmpty = emptyLayout

        // The toolbar is included last, so the FrameLayout draws it above the list, the progress
        // bar and the empty message.
        toolbar = root.include(
            ToolbarSimpleUI(
                context,
                context.getString(R.string.wallet_billing_title)
            )
        )

        AnkoInternals.addView(context, root)
        root.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        rootView = root
    }

    override fun onScrollChanged(scrollY: Int) {
        // At the top of the list scrollY is 0, so false is passed. Any positive offset, such as 1,
        // passes true.
        toolbar.setContentVisible(scrollY > 0)
    }

    override fun onDownMotionEvent() {
    }
}

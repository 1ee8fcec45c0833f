/*
 * Builds the billing screen as a frame that holds the bill list, a centered progress bar, a
 * centered empty message and a toolbar on top. The list reports its scrolling back to this class,
 * which turns the toolbar's visibility on or off depending on whether the list has left its top
 * position. The activity sets the list adapter through listView and drives setLoading and
 * setEmpty. setLoading(true) also hides the empty message, so the two states never show together
 * from that call.
 */
package com.norletor.mahak.module.payment.ui.view.billing

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.InsetDividerDecoration
import app.recycler.ScrollCallbacksExtended
import app.recycler.ScrollObservingRecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import extensions.addToFrameContainer
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ui.ripple.roundDrawable

class ActivityBillingUI(context: Context) : BaseAnkoView(context), ScrollCallbacksExtended {

    /**
     * Assigned in init through also, so it is ready as soon as construction ends.
     */
    lateinit var listView: RecyclerView
    private lateinit var toolbar: ToolbarSimpleUI
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var emptyLayout: ViewGroup

    private val root: View

    init {
        this.root = context.frameLayout {

            ankoView({ ScrollObservingRecyclerView(it) }, 0) {
                layoutManager = LinearLayoutManager(context)
                setScrollViewCallbacks(this@ActivityBillingUI)
                horizontalPadding = dip(8)
                verticalPadding = dip(8)
                // The 8dp padding with clipping turned off lets items scroll through the padded
                // edges instead of being cut at them.
                clipToPadding = false
                addItemDecoration(
                        InsetDividerDecoration(
                                context,
                                RecyclerView.VERTICAL
                        ).apply {
                            // Dividers are inset 24dp from each side and drawn 1dp tall in
                            // colorLq0.
                            setMargins(dip(24), 0, dip(24), 0)
                            setDivider(roundDrawable {
                                setFillColorRes(R.color.colorLq0)
                                intrinsicHeight = dip(1)
                            })
                        }
                )
            }.lparams(matchParent, matchParent) {
                // The 56dp top margin keeps the list clear of the toolbar that is added later on
                // top of it in the same frame.
                val C_56 = dip(56)
                topMargin = C_56
            }.also { listView = it }

            // Uses a stroke of 2, rounded ends, no inset and no reverse. The bar starts hidden,
            // and its 64dp bottom margin lifts it above the exact center.
            ankoView(ProgressBarFactory(
                    2F, true, 0F, false
            ), 0) { visibility = View.GONE }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                val C_64 = dip(64)
                bottomMargin = C_64
            }.also { progressBar = it }

            verticalLayout {
                setGravity(Gravity.CENTER_HORIZONTAL)

                visibility = View.GONE

                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = R.string.bill_list_empty
                    textColorResource = R.color.colorLr
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                val C_64 = dip(64)
                bottomMargin = C_64
            }.also { emptyLayout = it }

            // Added last, so it is drawn above the list and the indicators.
            toolbar = addToFrameContainer(ToolbarSimpleUI(
                    context,
                    context.getString(R.string.charge_account))
            )
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    override fun onDownMotionEvent() {}

    /**
     * Any scroll below the top (scrollY greater than 0) passes true, and returning to 0 passes
     * false.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.setToolbarVisible(scrollY > 0)
    }

    override fun createView(): View = root

    private var loading = false
    /**
     * Passing false only hides the progress bar and leaves the empty message to setEmpty, which
     * the activity calls right after.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading) {
            emptyLayout.visibility = View.GONE
        }
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private var empty = false
    /**
     * Shows or hides the empty message on its own, regardless of the progress bar's state.
     */
    fun setEmpty(empty: Boolean) {
        this.empty = empty
        emptyLayout.visibility = if (empty) View.VISIBLE else View.GONE
    }
}

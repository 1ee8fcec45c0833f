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
import yn.c_2
import yn.g_2
import yn.h_2
import yn.i_2
import yn.k_2
import zn.a_2

class ActivityBillingUI(
    context: Context,
) : MembersSection(context), ObservableScrollCallbacks {

    lateinit var listView: RecyclerView

    private val rootView: View
    private var loading = false
    private var emptyVisible = false
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytEmpty: ViewGroup
    private lateinit var toolbar: ToolbarSimpleUI

    /**
     * Loading hides the empty layout. Ending loading does not bring it back, so setEmptyVisible
     * must be called afterwards to restore it.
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

    /**
     * Call this after setLoading. Called first, a setLoading(true) would hide the layout again.
     */
    fun setEmptyVisible(visible: Boolean) {
        emptyVisible = visible
        lytEmpty.visibility =
            if (visible) View.VISIBLE
            else View.GONE
    }

    override fun getRootView(): View = rootView

    init {
        val root = c_2.a_5.a().invoke(a_2.a.e(context, 0))

        val list = ScrollRecyclerView(a_2.a.e(a_2.a.d(root), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.setScrollViewCallbacks(this@ActivityBillingUI)
        h_2.c(list, i_2.c(list.context, 8))
        h_2.j(list, i_2.c(list.context, 8))
        // Items scroll through the top and bottom padding instead of being clipped at it.
        list.clipToPadding = false
        val divider = ListDivider(context, 1)
        divider.setPadding(i_2.c(list.context, 24), 0, i_2.c(list.context, 24), 0)
        divider.setDrawable(list.roundDrawable {
            color(R.color.divider3)
            size(i_2.c(list.context, 1))
        })
        list.h(divider)
        a_2.a.c(root, list)
        val listParams = FrameLayout.LayoutParams(g_2.a(), g_2.a())
        // The list is pushed down by the top margin to leave room for the toolbar included at the
        // end of init.
        listParams.topMargin = i_2.c(root.context, 56)
        list.layoutParams = listParams
        listView = list

        // Hidden at start. Only setLoading(true) shows it.
        val bar = ProgressFactory(0f, true, 0f, false).invoke(a_2.a.e(a_2.a.d(root), 0))
        bar.visibility = View.GONE
        a_2.a.c(root, bar)
        val barParams = FrameLayout.LayoutParams(g_2.b(), g_2.b())
        barParams.gravity = Gravity.CENTER
        // Centered, then raised by the bottom margin.
        barParams.bottomMargin = i_2.c(root.context, 64)
        bar.layoutParams = barParams
        progressBar = bar

        // Hidden at start. Only setEmptyVisible(true) shows it, and setLoading(true) hides it
        // again.
        val emptyLayout = yn.a_2.a_5.a().invoke(a_2.a.e(a_2.a.d(root), 0))
        emptyLayout.gravity = Gravity.CENTER_HORIZONTAL
        emptyLayout.visibility = View.GONE
        val message = yn.b_2.a_5.f().invoke(a_2.a.e(a_2.a.d(emptyLayout), 0))
        k_2.h(message, R.string.wallet_billing_empty_message)
        h_2.g(message, R.color.blueGray4)
        a_2.a.c(emptyLayout, message)
        emptyLayout.a(message, g_2.b(), g_2.b())
        a_2.a.c(root, emptyLayout)
        val emptyParams = FrameLayout.LayoutParams(g_2.b(), g_2.b())
        emptyParams.gravity = Gravity.CENTER
        emptyParams.bottomMargin = i_2.c(root.context, 64)
        emptyLayout.layoutParams = emptyParams
        lytEmpty = emptyLayout

        // Included after the list, spinner and empty layout.
        toolbar = root.include(
            ToolbarSimpleUI(
                context,
                context.getString(R.string.wallet_billing_title)
            )
        )

        a_2.a.b(context, root)
        root.layoutParams = ViewGroup.LayoutParams(g_2.a(), g_2.a())
        rootView = root
    }

    /**
     * Toolbar content is shown only once the list has scrolled away from the top. At scrollY 0 it
     * is hidden.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.setContentVisible(scrollY > 0)
    }

    override fun onDownMotionEvent() {
    }
}

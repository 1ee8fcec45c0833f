package com.norletor.mahak.view.payment.bill

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.view.general.ToolbarSimpleUI
import gi.ScrollCallbacks
import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R
import ji.onClick
import base.MembersSection
import w4.ProgressBarFactory
import w4.ScrollObservingRecyclerView
import yn.c_2
import yn.h_2
import yn.i_2
import yn.k_2
import zn.a_2

/**
 * Builds the bills screen. The list, progress bar, empty view and error view all sit in one frame,
 * with the toolbar laid over the top.
 */
class ActivityBillsUI(
    context: Context,
    refresh: () -> Unit
): MembersSection(context), ScrollCallbacks {
    override val rootView: View
    private lateinit var toolbar: ToolbarSimpleUI
    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytError: ViewGroup
    private lateinit var txtError: TextView
    private lateinit var lytEmpty: ViewGroup
    private var loading: Boolean = false
    private var empty: Boolean = false
    val isLoading: Boolean
        get() = loading

    /**
     * Showing the empty view also hides the error view. Clearing it leaves the error view as it
     * is.
     */
    fun setEmpty(value: Boolean) {
        empty = value
        lytEmpty.setVisibility(if (value) View.VISIBLE else View.GONE)
        if (value) lytError.setVisibility(View.GONE)
    }

    /**
     * Starting a load hides the empty view. Ending a load does not bring it back, so call setEmpty
     * again afterwards if the list is still empty.
     */
    fun setLoading(value: Boolean) {
        loading = value
        if (value) lytEmpty.setVisibility(View.GONE)
        progressBar.setVisibility(if (value) View.VISIBLE else View.GONE)
    }

    init {
        val errorImageSize = i_2.c(context, 60)
        val ankoInternals = a_2.a
        val layout = c_2.a_5.a().invoke(ankoInternals.e(context, 0))
        h_2.a(layout, R.color.background)

        val list = ScrollObservingRecyclerView(ankoInternals.e(ankoInternals.d(layout), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.itemAnimator = DefaultItemAnimator()
        // Stops the list from trying to keep focus on an item after each layout pass.
        list.setPreserveFocusAfterLayout(false)
        // Scroll events arrive in onScrollChanged, which switches the toolbar shadow on and off.
        list.setScrollViewCallbacks(this@ActivityBillsUI)
        ankoInternals.c(layout, list)
        val listParams = FrameLayout.LayoutParams(yn.g_2.a(), yn.g_2.a())
        // Leaves room for the toolbar
        listParams.topMargin = i_2.c(layout.context, 56)
        list.layoutParams = listParams
        recyclerView = list

        // Starts hidden. Only setLoading changes its visibility.
        val bar = ProgressBarFactory(0f, true, 0f, false)
            .invoke(ankoInternals.e(ankoInternals.d(layout), 0)) as MaterialProgressBar
        bar.visibility = View.GONE
        ankoInternals.c(layout, bar)
        val barParams = FrameLayout.LayoutParams(yn.g_2.b(), yn.g_2.b())
        barParams.gravity = Gravity.CENTER
        // With centre gravity, a 64dp bottom margin lifts the bar 32dp above the true centre. The
        // empty and error views use the same offset so all three line up.
        barParams.bottomMargin = i_2.c(layout.context, 64)
        bar.layoutParams = barParams
        progressBar = bar

        val emptyLayout = yn.a_2.a_5.a().invoke(ankoInternals.e(ankoInternals.d(layout), 0))
        emptyLayout.gravity = Gravity.CENTER_HORIZONTAL
        emptyLayout.visibility = View.GONE
        val emptyText = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(emptyLayout), 0))
        k_2.h(emptyText, R.string.payment_transaction_empty)
        h_2.g(emptyText, R.color.blueGray4)
        ankoInternals.c(emptyLayout, emptyText)
        emptyLayout.a(emptyText, yn.g_2.b(), yn.g_2.b())
        ankoInternals.c(layout, emptyLayout)
        val emptyParams = FrameLayout.LayoutParams(yn.g_2.b(), yn.g_2.b())
        emptyParams.gravity = Gravity.CENTER
        emptyParams.bottomMargin = i_2.c(layout.context, 64)
        emptyLayout.layoutParams = emptyParams
        lytEmpty = emptyLayout

        val errorLayout = yn.a_2.a_5.a().invoke(ankoInternals.e(ankoInternals.d(layout), 0))
        errorLayout.gravity = Gravity.CENTER_HORIZONTAL
        errorLayout.visibility = View.GONE
        // The whole error block is the retry target, not only the icon.
        errorLayout.onClick { refresh() }
        val refreshIcon = AppCompatImageView(ankoInternals.e(ankoInternals.d(errorLayout), 0), null, 0)
        k_2.e(refreshIcon, R.drawable.ic_vector_refresh)
        refreshIcon.setSupportImageTintList(
            ColorStateList.valueOf(ContextCompat.getColor(refreshIcon.context, R.color.red_normal))
        )
        ankoInternals.c(errorLayout, refreshIcon)
        errorLayout.a(refreshIcon, errorImageSize, errorImageSize)
        val errorText = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(errorLayout), 0))
        val padding = i_2.c(errorText.context, 8)
        errorText.setPadding(padding, padding, padding, padding)
        h_2.g(errorText, R.color.red_normal)
        ankoInternals.c(errorLayout, errorText)
        txtError = errorLayout.a(errorText, yn.g_2.b(), yn.g_2.b())
        ankoInternals.c(layout, errorLayout)
        val errorParams = FrameLayout.LayoutParams(yn.g_2.b(), yn.g_2.b())
        errorParams.gravity = Gravity.CENTER
        errorParams.bottomMargin = i_2.c(layout.context, 64)
        errorLayout.layoutParams = errorParams
        lytError = errorLayout

        // Added last so it draws above the list. The list's 56dp top margin keeps the first rows
        // from starting under it.
        toolbar = ToolbarSimpleUI(context, context.getString(R.string.payment_transactions)).also {
            layout.addView(it.rootView, ViewGroup.LayoutParams(yn.g_2.a(), yn.g_2.b()))
        }

        ankoInternals.b(context, layout)
        layout.layoutParams = ViewGroup.MarginLayoutParams(yn.g_2.a(), yn.g_2.a())
        rootView = layout
    }

    /**
     * The shadow shows only while the list is scrolled away from the top. At scrollY 0 it is
     * hidden.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.showShadow(scrollY > 0)
    }

    /**
     * Nothing needs to happen when scrolling stops.
     */
    override fun onScrollEnded() {}
}

/*
 * Builds the full-screen bills screen in code: a frame holding the bill list, a centered progress
 * bar, an empty message, a tappable error panel, and a toolbar added last so it draws above the
 * list. Every view reference is assigned inside init, so setLoading, setEmpty and setError can be
 * called on any built instance. Those three setters only toggle visibility and do not coordinate
 * fully: showing empty hides the error and showing loading hides the empty view, but neither one
 * hides the other's progress or error state. The list reports scrolling back through
 * ScrollCallbacks, which turns the toolbar shadow on or off.
 */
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
import ui.MembersSection
import w4.ProgressBarFactory
import app.recycler.ListItem
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ActivityBillsUI(
    context: Context,
    refresh: () -> Unit
): MembersSection(context), ScrollCallbacks {
    /**
     * Assigned once at the end of init, after every child has been added to the frame.
     */
    override val rootView: View
    private lateinit var toolbar: ToolbarSimpleUI
    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytError: ViewGroup
    private lateinit var txtError: TextView
    private lateinit var lytEmpty: ViewGroup
    /**
     * Backing value for isLoading; it is only changed through setLoading.
     */
    private var loading: Boolean = false
    private var empty: Boolean = false
    val isLoading: Boolean
        get() = loading

    /**
     * Showing the empty view also hides the error view, but hiding it leaves the error view as it
     * was.
     */
    fun setEmpty(value: Boolean) {
        empty = value
        lytEmpty.setVisibility(if (value) View.VISIBLE else View.GONE)
        if (value) lytError.setVisibility(View.GONE)
    }

    /**
     * Starting a load hides the empty view; ending one leaves the empty view hidden until
     * setEmpty(true) is called again, and the error view is never touched.
     */
    fun setLoading(value: Boolean) {
        loading = value
        if (value) lytEmpty.setVisibility(View.GONE)
        progressBar.setVisibility(if (value) View.VISIBLE else View.GONE)
    }

    /**
     * A failed load shows the error view with its message; null hides it.
     */
    fun setError(value: Throwable?) {
        // A throwable whose message is null still shows the error view, just with blank text.
        txtError.text = value?.message
        lytError.setVisibility(if (value != null) View.VISIBLE else View.GONE)
    }

    init {
        // Used for both the width and height of the refresh icon.
        val errorImageSize = context.dip(60)
        val ankoInternals = AnkoInternals
        val layout = AnkoFactories.FRAME_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(context, 0))
        layout.backgroundColorResource = R.color.background

        val list = ListItem(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(layout), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.itemAnimator = DefaultItemAnimator()
        // Stops the RecyclerView from trying to keep focus on a child after each layout pass.
        list.setPreserveFocusAfterLayout(false)
        // Routes the list's scroll events to onScrollChanged and onScrollEnded below.
        list.setScrollViewCallbacks(this@ActivityBillsUI)
        ankoInternals.addView(layout, list)
        val listParams = FrameLayout.LayoutParams(matchParent, matchParent)
        // Leaves room for the toolbar
        listParams.topMargin = layout.context.dip(56)
        list.layoutParams = listParams
        recyclerView = list

        val bar = ProgressBarFactory(0f, true, 0f, false)
            .invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(layout), 0)) as MaterialProgressBar
        bar.visibility = View.GONE
        ankoInternals.addView(layout, bar)
        val barParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        barParams.gravity = Gravity.CENTER
        // With CENTER gravity in a FrameLayout, a 64dp bottom margin moves the view's center about
        // 32dp above the middle; the empty and error views use the same offset so they line up.
        barParams.bottomMargin = layout.context.dip(64)
        bar.layoutParams = barParams
        progressBar = bar

        val emptyLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(layout), 0))
        emptyLayout.gravity = Gravity.CENTER_HORIZONTAL
        emptyLayout.visibility = View.GONE
        val emptyText = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(emptyLayout), 0))
        emptyText.textResource = R.string.payment_transaction_empty
        emptyText.textColorResource = R.color.blueGray4
        ankoInternals.addView(emptyLayout, emptyText)
        emptyLayout.lparams(emptyText, wrapContent, wrapContent)
        ankoInternals.addView(layout, emptyLayout)
        val emptyParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        emptyParams.gravity = Gravity.CENTER
        emptyParams.bottomMargin = layout.context.dip(64)
        emptyLayout.layoutParams = emptyParams
        lytEmpty = emptyLayout

        val errorLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(layout), 0))
        errorLayout.gravity = Gravity.CENTER_HORIZONTAL
        errorLayout.visibility = View.GONE
        // The whole error panel is the retry target, so a tap on the icon or the message calls
        // refresh.
        errorLayout.onClick { refresh() }
        val refreshIcon = AppCompatImageView(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(errorLayout), 0), null, 0)
        refreshIcon.imageResource = R.drawable.ic_vector_refresh
        // The icon is tinted with the same red as the error text.
        refreshIcon.setSupportImageTintList(
            ColorStateList.valueOf(ContextCompat.getColor(refreshIcon.context, R.color.red_normal))
        )
        ankoInternals.addView(errorLayout, refreshIcon)
        errorLayout.lparams(refreshIcon, errorImageSize, errorImageSize)
        val errorText = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(errorLayout), 0))
        val padding = errorText.context.dip(8)
        errorText.setPadding(padding, padding, padding, padding)
        errorText.textColorResource = R.color.red_normal
        ankoInternals.addView(errorLayout, errorText)
        // lparams returns the text view it lays out, so this one call also stores the reference
        // setError writes to.
        txtError = errorLayout.lparams(errorText, wrapContent, wrapContent)
        ankoInternals.addView(layout, errorLayout)
        val errorParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        errorParams.gravity = Gravity.CENTER
        errorParams.bottomMargin = layout.context.dip(64)
        errorLayout.layoutParams = errorParams
        lytError = errorLayout

        // Added after the list, progress, empty and error views, so it is drawn on top of them;
        // the list's 56dp top margin keeps its first row from sitting under it.
        toolbar = ToolbarSimpleUI(context, context.getString(R.string.payment_transactions)).also {
            layout.addView(it.rootView, ViewGroup.LayoutParams(matchParent, wrapContent))
        }

        ankoInternals.addView(context, layout)
        layout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = layout
    }

    override fun onScrollChanged(scrollY: Int) {
        // The shadow shows only when the list is scrolled away from the top: scrollY 0 hides it,
        // and any positive value shows it.
        toolbar.showShadow(scrollY > 0)
    }

    override fun onScrollEnded() {}
}

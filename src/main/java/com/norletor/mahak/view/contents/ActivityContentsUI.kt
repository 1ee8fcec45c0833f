/*
 * Builds the contents screen as one frame of stacked layers: a padded list sitting 50dp below the
 * top, a progress spinner, an empty-state message, a tap-to-retry panel, and the contents toolbar
 * on top. The list reports its scroll offset back to this class, which toggles the toolbar's
 * visibility. Callers drive the other layers through loading and showEmptyState. Taps on the retry
 * panel and toolbar go to the shared ContentsCallback.
 */
package com.norletor.mahak.view.contents

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ContentsCallback
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ScrollCallbacksExtended
import recycler.ScrollTrackingRecyclerView
import app.ui.ColorRes
import app.ui.DrawableRes
import app.data.ResourceIds
import app.ui.base.BaseAnkoView

class ActivityContentsUI(
    context: Context,
    private val callback: ContentsCallback
) : BaseAnkoView(context), ScrollCallbacksExtended {

    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var txtEmpty: TextView
    private lateinit var emptyLayout: ViewGroup
    private lateinit var lytRetry: ViewGroup
    private lateinit var toolbar: ToolbarContentsUI

    /** The title the toolbar shows. */
    var toolbarTitle: String? = null
        /**
         * A plain property setter would compile to setToolbarTitle(String?), the same JVM
         * signature as the setToolbarTitle function below. Renaming the setter avoids that clash.
         */
        @JvmName("setToolbarTitleProperty")
        set(value) {
            field = value
            toolbar.setTitle(value)
        }

    /**
     * root is built once during construction, so every call returns the same view tree.
     */
    override fun createView(): View = root

    /**
     * This initializer assigns every lateinit view above. Anything that touches them, including
     * toolbarTitle and loading, must run after construction.
     */
    val root: View = context.frameLayout {

        backgroundColorResource = ColorRes.screenBackground


        // A theme of 0 makes Anko use the parent context as is, with no themed wrapper.
        recyclerView = ankoView({ ScrollTrackingRecyclerView(it) }, theme = 0) {
            layoutManager = LinearLayoutManager(context)
            // With change animations off, an item change rebinds in place instead of cross-fading
            // an old and a new view.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            // The list's own size must not depend on adapter contents, because this lets
            // RecyclerView skip a full relayout on data changes.
            setHasFixedSize(true)
            setScrollViewCallbacks(this@ActivityContentsUI)

            val spacing = dip(8)
            setPadding(spacing, spacing, spacing, spacing)
            // The 8dp padding works as an inset for the first and last items, and items still
            // scroll through it instead of being clipped.
            clipToPadding = false

        }.lparams(matchParent, matchParent) {
            // The 50dp top margin keeps the list clear of the toolbar, which is added last and so
            // is drawn above everything else.
            topMargin = dip(50)
        }

        progressBar = ankoView({
            MaterialProgressBar(it).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                setUseIntrinsicPadding(false)
            }
        }, theme = 0) {
            visibility = View.GONE

        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
            // In a FrameLayout, a centered child is shifted by topMargin minus bottomMargin. These
            // status views therefore sit 48dp above true center.
            bottomMargin = dip(48)
        }


        emptyLayout = verticalLayout {
            visibility = View.GONE

            txtEmpty = ankoView({ AppCompatTextView(it) }, theme = 0) {
                textColorResource = ColorRes.emptyText
            }

        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
            bottomMargin = dip(48)
        }


        lytRetry = verticalLayout {
            visibility = View.GONE
            gravity = Gravity.CENTER
            // The panel hides itself before calling onRetry, so the callback can turn loading on
            // or show the panel again.
            setOnClickListener {
                visibility = View.GONE
                callback.onRetry()
            }

            val iconSize = context.dip(56)
            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                imageResource = DrawableRes.retry
                scaleType = ImageView.ScaleType.FIT_CENTER
                supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.retryTint))
            }.lparams(iconSize, iconSize)
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textResource = ResourceIds.retryMessage
                textColorResource = ColorRes.retryText
            }.lparams(wrapContent, wrapContent)

        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
            bottomMargin = dip(48)
        }


        toolbar = ToolbarContentsUI(context, callback)
        // The toolbar is added last, so it has the highest z-order in the frame.
        addView(toolbar.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }


    /**
     * Touch-down needs no handling; only the scroll offset affects this screen.
     */
    override fun onDownMotionEvent() {

    }

    override fun onScrollChanged(scrollY: Int) {
        // At scrollY 0 this passes false, and any positive offset passes true.
        toolbar.setToolbarVisible(scrollY > 0)
    }

    fun showEmptyState(isEmpty: Boolean, message: String?) {
        // The message is set even when isEmpty is false, so it is ready for the next time the
        // layout is shown.
        txtEmpty.text = message
        emptyLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * This sends the title straight to the toolbar without storing it, so toolbarTitle keeps its
     * earlier value.
     */
    fun setToolbarTitle(value: String?) {
        toolbar.setTitle(value)
    }

    /**
     * True hides the empty and retry layers before showing the spinner. False only hides the
     * spinner, so the caller must restore the empty state afterwards.
     */
    var loading: Boolean = false
        set(value) {
            field = value
            if (value) {
                emptyLayout.visibility = View.GONE
                lytRetry.visibility = View.GONE
            }
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }


}

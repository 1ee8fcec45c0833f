/*
 * Builds the game map screen's whole view tree in code when the object is constructed, then
 * exposes setters that reflect loading, retry, page settings, pictures and map items on that tree.
 * The root frame stacks these in order: a pull-to-refresh wrapper holding the map view, hidden
 * retry and empty panels, a centered spinner, a floating action button and a toolbar. The loading,
 * retry and item methods share the held items list, so the spinner and the retry panel appear only
 * while no items are held. Page data reaches the screen through the config observable, a direct
 * background color, the toolbar header and the button placement.
 */
package com.norletor.mahak.module.gamemap

import observable.ObservableReportPost

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.data.ResourceIds
import app.data.ThemeStore
import app.ui.ColorRes
import app.ui.DrawableRes

import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.view.page.FabUI
import com.norletor.mahak.view.page.FragmentMainBasicUI

import extensions.addAllNotNull
import extensions.addToFrameLayout
import extensions.addUI
import extensions.dpToPx
import extensions.dpToPxFloat
import extensions.getColorCompat
import extensions.getStatusBarHeight
import extensions.parseColorOrDefault
import extensions.parseColorOrNull

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

import log.Logger

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class FragmentGameMapUI(context: Context, refresh: () -> Unit, playMediaGuide: (MediaGuide) -> Unit) : FragmentMainBasicUI(context) {
    lateinit var toolbar: ToolbarGameMapUI
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var progressBar: MaterialProgressBar
    private var loading = false
    private var retryVisible = false
    private var page: Page? = null
    private val items = ArrayList<Any>()
    /**
     * Holds the current page config; the root frame observes it to recolor its background.
     */
    private val configState: ObservableReportPost<Page.Config?> = ObservableReportPost(null)
    private lateinit var gameMapView: GameMapView
    /**
     * Starts at -1; nothing shown here changes it.
     */
    private var selectedIndex: Int = -1
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: ViewGroup
    private var refreshOffset: Float = 0f
    private lateinit var fab: FabUI
    /**
     * Runs during construction, in declaration order after the fields above, so every lateinit
     * view is assigned before any setter can run.
     */
    private val root: View = with(context) {
        val statusBarHeight = context.getStatusBarHeight()
        val iconSize = context.dip(56)
        // Sets how far down the refresh spinner travels: 62dp plus the status bar height. For
        // example, at density 2 with a 48px status bar, the offset is 124 + 48 = 172px.
        refreshOffset = (context.dip(62f) + statusBarHeight).toFloat()

        val frame = frameLayout {
            // Recolors only when the new config has a bgColor that parses; a null config or a bad
            // color keeps the previous background.
            configState.observe { _, new ->
                new?.bgColor?.parseColorOrNull()?.let {
                    backgroundColor = it.toInt()
                }
            }
            refreshLayout = ankoView({ SwipeRefreshLayout(it) }, theme = 0) {
                setOnRefreshListener { refresh() }
                // Sets the spinner to travel from the top edge down to refreshOffset, which places
                // it below the status bar.
                setProgressViewOffset(
                    false,
                    0,
                    refreshOffset.toInt()
                )
                gameMapView = ankoView({ GameMapView(context) }, theme = 0) {}
                    .lparams(matchParent, matchParent)
            }
            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                // A tap hides the retry panel before it calls refresh, so the panel cannot be
                // tapped twice for one failure.
                setOnClickListener {
                    visibility = View.GONE
                    refresh()
                }
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DrawableRes.drawableLf2
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.colorLp))
                }.lparams(iconSize, iconSize)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = ResourceIds.resIdA9
                    textColorResource = ColorRes.colorLq
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DrawableRes.drawableLu0
                    supportImageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.colorLq))
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = ColorRes.colorLr
                    textResource = ResourceIds.resIdb5
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dpToPx(30)
                }
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            // Produces a spinner with a 2f stroke, reversed, no rotation and no animation flag,
            // without intrinsic padding.
            progressBar = ankoView({ ProgressBarFactory(2.0f, true, 0.0f, false).createProgressBar(it) }, theme = 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
            fab = addToFrameLayout(
                FabUI(context)
            ) {
                gravity = Gravity.BOTTOM or Gravity.END
            }
            toolbar = addUI(ToolbarGameMapUI(context, playMediaGuide))
        }
        frame.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        frame
    }

    /**
     * Returns the same root on every call, so setPage can call createView and change the live
     * tree.
     */
    override fun createView(): View = root

    fun setPictures(pics: List<android.graphics.drawable.Drawable>?) {
        // The spinner is hidden as soon as pictures arrive, even if they are null.
        progressBar.visibility = View.GONE
        gameMapView.setBackground(pics)
    }

    fun applyPageConfig(pageConfig: PageConfig?) {
        // A null config leaves every current map setting as it is.
        pageConfig ?: return
        gameMapView.isZoomEnabled = pageConfig.iIsZoomable
        gameMapView.maxZoom = pageConfig.iMaxZoom
        gameMapView.minZoom = pageConfig.iMinZoom
        gameMapView.scaleType = when (pageConfig.eFitType) {
            0 -> GameMapView.ContentFit.FIT_START
            1 -> GameMapView.ContentFit.FIT_END
            2 -> GameMapView.ContentFit.FIT_CENTER
            else -> throw IllegalArgumentException("fit type is wrong:" + pageConfig.eFitType)
        }
        gameMapView.backgroundColor = pageConfig.getElementBackgroundColor(context.getColorCompat(ColorRes.colorLb1))
        val metrics = context.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        // The content height is the screen width scaled by eRatio and then truncated. For example,
        // a width of 1080px with a ratio of 1.5 gives a height of 1620px.
        val height = (screenWidth * pageConfig.eRatio).toInt()
        gameMapView.setContentSize(screenWidth, height)
    }

    fun showItems(items: List<app.gamemap.GameMapItem>) {
        progressBar.visibility = View.GONE
        lytEmpty.visibility = View.GONE
        lytRetry.visibility = View.GONE
        // Clears the held list and refills it through addAllNotNull. The incoming list itself is
        // passed to the map view.
        this.items.clear()
        items.addAllNotNull(this.items)
        gameMapView.setItems(items)
    }


    fun setLoading(value: Boolean) {
        loading = value
        // Switching loading on hides the retry panel. Switching it off ends any pull-to-refresh
        // animation.
        if (value)
            lytRetry.visibility = View.GONE
        else
            refreshLayout.isRefreshing = false
        // The spinner shows only while loading, with no pull refresh running and no items held. A
        // pull refresh over existing items therefore shows only the swipe indicator.
        progressBar.visibility = if (value && !refreshLayout.isRefreshing && items.isEmpty()) View.VISIBLE else View.GONE
    }


    fun setPage(value: Page?) {
        page = value
        Logger.log("on set page:$value")
        // Even a null page is pushed into the observable and to the toolbar.
        this.configState.set(value?.pageConfig)
        toolbar.applyHeaderColor(value?.header)
        value?.apply {
            pageConfig?.apply {
                bgColor?.apply {
                    // Unlike the observer, this falls back to the theme's default color when
                    // bgColor cannot be parsed.
                    val color = this.parseColorOrDefault(ThemeStore.defaultColor())
                    createView().backgroundColor = color
                }
            }
        }
        fab.setPage(value)
        value?.apply {
            // Inside this block, fab is the page's own fab data. The FabUI view has to be reached
            // through this@FragmentGameMapUI.
            fab?.apply {
                offset?.apply {
                    // The offset is given in dp and applied as a translation, so it moves the
                    // button without changing its layout.
                    this@FragmentGameMapUI.fab.createView().translationX = x.dpToPxFloat()
                    this@FragmentGameMapUI.fab.createView().translationY = y.dpToPxFloat()
                }
                this@FragmentGameMapUI.fab.createView().layoutParams =
                    (this@FragmentGameMapUI.fab.createView().layoutParams as FrameLayout.LayoutParams).apply {
                        gravity = PageConfig.Position.toGravity(position)
                        // An offset replaces the default 16dp margin, so the offset alone
                        // positions the button from its gravity corner.
                        margin = if (offset == null) context.dip(16) else 0
                    }
            }
        }
    }

    fun setRetryVisible(value: Boolean) {
        retryVisible = value
        // The flag is stored, but the panel appears only when no items are held. A failed refresh
        // over existing items therefore leaves the map visible.
        lytRetry.visibility = if (value && items.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setMediaGuide(value: MediaGuide?) {
        toolbar.mediaGuide = value
    }

    class ProgressBarFactory(
        private val strokeWidth: Float,
        private val reversed: Boolean,
        private val rotation: Float,
        private val animated: Boolean,
    ) {
        fun createProgressBar(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                // Swaps in the custom indeterminate drawable built from the factory's four
                // parameters.
                indeterminateDrawable =
                    IndeterminateProgressDrawable(context, strokeWidth, reversed, rotation, animated)
                setUseIntrinsicPadding(false)
            }
        }
    }

}

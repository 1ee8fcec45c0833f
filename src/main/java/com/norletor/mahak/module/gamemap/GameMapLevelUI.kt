/*
 * Builds a full-screen game map screen in code. A GameMapView fills a frame, and a back-button bar
 * and centered retry, empty and progress overlays are stacked above it. Callers drive the screen
 * through setters. applyConfig sizes and tunes the map, and setPictures and setItems deliver
 * content and hide the spinner. setLoading and setRetryShown show their overlays only while the
 * stored item list is empty, so that list is the shared state deciding what appears over the map.
 */
package com.norletor.mahak.module.gamemap

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import app.ui.ColorRes
import app.ui.DrawableRes
import design.itemBackground
import extensions.getColorCompat
import extensions.addAllNotNull
import extensions.dpToPx
import extensions.invokeBackPressed
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import localization.StringRes
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import extensions.onClick
import app.gamemap.GameMapItem

/**
 * The refresh callback is not kept as a field. Only the retry overlay's click listener captures
 * and calls it.
 */
class GameMapLevelUI(
    context: Context,
    refresh: () -> Unit
) : BaseAnkoView(context) {

    private var page: Page? = null
    private var loading = false
    private var retryShown = false
    /**
     * Copy of the items last passed to setItems. setLoading and setRetryShown check whether it is
     * empty to decide if their overlays may appear.
     */
    private val items: ArrayList<Any> = ArrayList()
    private lateinit var gameMapView: GameMapView
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: ViewGroup
    private lateinit var progressBar: MaterialProgressBar

    /**
     * Built once in init and returned by createView on every call, so the same view tree is
     * reused.
     */
    private val root: View

    override fun createView(): View = root

    init {
        // Side length used for the square retry icon.
        val size = context.dip(56)
        // FrameLayout draws later children on top, so the bar and overlays added after the map sit
        // above it.
        root = context.frameLayout {
            gameMapView = ankoView({ GameMapView(context) }, 0) {
            }.lparams(matchParent, matchParent)

            linearLayout {
                padding = dip(8)
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    background = itemBackground {
                        setCircle(true)
                        setFillColorRes(ColorRes.buttonBackground)
                    }
                    imageResource = DrawableRes.icBack
                    supportImageTintList = ColorStateList.valueOf(Color.BLACK)
                    val iconPadding = dip(8)
                    setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                    // Tapping the back icon routes through the context's back-press handling
                    // instead of finishing anything directly.
                    onClick {
                        context.invokeBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56)) {
                topMargin = dip(24)
            }

            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                // The overlay hides itself before calling refresh, so it is gone while the reload
                // runs. A later setRetryShown(true) can bring it back.
                setOnClickListener {
                    visibility = View.GONE
                    refresh()
                }
                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = DrawableRes.icRetry
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.iconAccent))
                }.lparams(width = size, height = size)
                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = StringRes.retry
                    textColorResource = ColorRes.textPrimary
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = DrawableRes.icEmpty
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.textPrimary))
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, 0) {
                    textColorResource = ColorRes.textSecondary
                    textResource = StringRes.noItems
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dpToPx(30)
                }
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            // The factory's createProgressBar is passed as a bound reference and used as the view
            // constructor. The spinner stays hidden until setLoading(true) runs with no items
            // stored.
            progressBar = ankoView(ProgressBarFactory(2f,
                true,
                0f, false)::createProgressBar, 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
        }.apply {
            // Root layout params match the parent, so the screen fills whatever container hosts
            // it.
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Hides the spinner first, then hands the drawables to the map as its background. A null list
     * is passed through unchanged.
     */
    fun setPictures(pics: List<android.graphics.drawable.Drawable>?) {
        progressBar.visibility = View.GONE
        gameMapView.setBackground(pics)
    }

    /**
     * A null config leaves the map as it is. eFitType 0, 1 and 2 map to start, end and center fit,
     * and any other value throws IllegalArgumentException. Content height is screen width times
     * eRatio, truncated. For example, width 1080 and ratio 1.5 give 1080 by 1620.
     */
    fun applyConfig(pageConfig: PageConfig?) {
        pageConfig?.let {
            with(gameMapView) {
                isZoomEnabled = it.iIsZoomable
                maxZoom = it.iMaxZoom
                minZoom = it.iMinZoom
                scaleType = when (it.eFitType) {
                    0 -> {
                        GameMapView.ContentFit.FIT_START
                    }
                    1 -> {
                        GameMapView.ContentFit.FIT_END
                    }
                    2 -> {
                        GameMapView.ContentFit.FIT_CENTER
                    }
                    else -> throw java.lang.IllegalArgumentException("fit type is wrong:${pageConfig.eFitType}")
                }
                // The theme's map background color is passed to getElementBackgroundColor, and the
                // map's background color is set to what that call returns.
                setBackgroundColor(it.getElementBackgroundColor(this@GameMapLevelUI.context.getColorCompat(ColorRes.mapBackground)))
                val width = this@GameMapLevelUI.context.resources.displayMetrics.widthPixels
                val height = (width * it.eRatio).toInt()
                setContentSize(width, height)
            }
        }
    }

    /**
     * Hides every overlay, then replaces the stored copy. The map receives the parameter list
     * itself, because the parameter shadows the field here.
     */
    fun setItems(items: List<GameMapItem>) {
        progressBar.visibility = View.GONE
        lytEmpty.visibility = View.GONE
        lytRetry.visibility = View.GONE
        this.items.clear()
        addAllNotNull(items, this.items)
        gameMapView.setItems(items)
    }

    /**
     * Starting a load hides retry. The spinner appears only when loading with nothing stored, so a
     * refresh over items already on screen shows no spinner.
     */
    fun setLoading(value: Boolean) {
        loading = value
        if (value){
            lytRetry.visibility = View.GONE
        }
        progressBar.visibility = if (value && items.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setPage(page: Page?) {
        this.page = page
    }

    /**
     * Retry shows only when there are no items. For example, setRetryShown(true) after items
     * arrived keeps it hidden.
     */
    fun setRetryShown(value: Boolean) {
        retryShown = value
        lytRetry.visibility = if (value && items.isEmpty()) View.VISIBLE else View.GONE
    }

    // Builds the progress bar with an indeterminate drawable and no intrinsic padding.
    private class ProgressBarFactory(
        private val primarySize: Float,
        private val primaryFlag: Boolean,
        private val secondarySize: Float,
        private val secondaryFlag: Boolean
    ) {
        /**
         * Takes a Context and returns a view, which is the factory shape ankoView expects. That is
         * why a bound reference to this method works in init.
         */
        fun createProgressBar(it: Context): MaterialProgressBar {
            return MaterialProgressBar(it).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(it, primarySize, primaryFlag, secondarySize, secondaryFlag)
                setUseIntrinsicPadding(false)
            }
        }
    }
}

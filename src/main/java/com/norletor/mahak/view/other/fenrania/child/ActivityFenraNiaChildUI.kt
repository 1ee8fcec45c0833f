/*
 * Builds a full-screen story viewer in code: a ViewPager3 fills a black FrameLayout, and stacked
 * over it are the story progress bar at the bottom, centered retry and empty panels, a centered
 * spinner and a top navigation bar with a back button and a title. The pager and the progress view
 * reach the StoryChildBasicUI base through attachPager, createProgressUI and the overridden pager
 * and progressUI members. After construction, the caller drives what is shown through loading,
 * retryVisible, emptyVisible and pageTitle. Each of these only changes a view built in init.
 */
package com.norletor.mahak.view.other.fenrania.child

import androidx.paging.PagingDataAdapter

import android.annotation.SuppressLint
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

import com.norletor.mahak.R
import com.norletor.mahak.model.Content
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.norletor.mahak.view.story.StoryChildBasicUI
import com.norletor.mahak.view.story.StoryProgressUI

import delegates.ObservableText

import extensions.dpToPx
import extensions.getColor
import extensions.includeUI
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler

import ir.afraapps.widget.progressbar.MaterialProgressBar

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.withAlpha
import org.jetbrains.anko.wrapContent

import app.ui.ArcPathProvider
import app.ui.RoundedProgressDrawable

/**
 * The retry lambda runs when the retry panel is tapped, after the panel has already hidden itself.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityFenraNiaChildUI(context: Context,
                                private val retry: () -> Unit) : StoryChildBasicUI(context) {

    /**
     * Assigned once in init and returned by createView, so every createView call yields this same
     * view tree instead of building a new one.
     */
    private val rootView: View

    override fun createView(): View = rootView

    /**
     * Set in init from the ViewPager3 created inside the root layout; reading it before then
     * throws.
     */
    override lateinit var pager: ViewPager3

    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: ViewGroup

    private lateinit var progressBar: MaterialProgressBar

    /**
     * The initial false writes the backing field without running the setter, so the lateinit views
     * are not touched during construction. Turning loading on also hides the retry panel, but
     * turning it off leaves that panel as it was; only the spinner follows the value both ways.
     */
    var loading = false
        set(value) {
            field = value

            if (value) lytRetry.visibility = View.GONE
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }

    var retryVisible = false
        set(value) {
            field = value
            lytRetry.visibility = if (retryVisible) View.VISIBLE else View.GONE
        }

    /**
     * Works like retryVisible, for the empty-state panel. Neither setter hides the other panel, so
     * both can be visible at once.
     */
    var emptyVisible = false
        set(value) {
            field = value
            lytEmpty.visibility = if (emptyVisible) View.VISIBLE else View.GONE
        }

    private lateinit var storyUI: StoryProgressUI
    override val progressUI get() = storyUI
    /**
     * Turns a MaterialProgressBar into a determinate bar: the indeterminate drawable is cleared
     * and a rounded drawable is built from the storyProgress color and translucent white (alpha
     * 150 of 255), drawn along an ArcPathProvider path.
     */
    protected override val pageLoader: MaterialProgressBar.() -> Unit = {
        useIntrinsicPadding = false

        indeterminateDrawable = null
        progressDrawable = RoundedProgressDrawable(
            context,
            getColor(context, R.color.storyProgress),
            Color.WHITE.withAlpha(150)
        ).apply {
            setPathProvider(ArcPathProvider())
        }

        isIndeterminate = false
        setMaterialIndeterminate(false)
    }

    /**
     * Kept as its own field so that init can register an observer on it, while pageTitle reads and
     * writes go through it.
     */
    private val pageTitleDelegate = ObservableText()
    var pageTitle: String? by pageTitleDelegate

    init {

        // 8dp is reused for the nav bar's side padding, the back button's padding and the title's
        // padding; 56dp is the retry icon's width and height.
        val spacing = context.dip(8)
        val size = context.dip(56)
        // FrameLayout draws later children on top, so the order below stacks the pager lowest and
        // the navigation bar last, keeping the bar visible and tappable over the pager.
        rootView = context.frameLayout {
            backgroundColor = Color.BLACK

            pager = ankoView({ ViewPager3(it) }, theme = 0) {
                attachPager(this)
            }.lparams(matchParent, matchParent)

            storyUI = includeUI(createProgressUI()) {
                bottomMargin = dip(18)
                gravity = Gravity.BOTTOM
            }

            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                // The panel hides itself before calling retry, so the callback can show it again
                // through retryVisible if the new attempt fails.
                setOnClickHandler {
                    visibility = View.GONE
                    retry.invoke()
                }

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = R.drawable.ic_retry
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(this.context, R.color.retryIconTint)
                    )
                }
                        .lparams(size, size)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = R.string.retry_message
                    textColorResource = R.color.retryText
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE

                imageView {
                    imageResource = R.drawable.ic_empty
                }
                        .lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = R.color.emptyText
                    gravity = Gravity.CENTER
                    horizontalPadding = dip(16)
                    textResource = R.string.empty_message
                }.lparams(wrapContent, wrapContent) {
                    topMargin = 30.dpToPx()
                    horizontalMargin = dip(16)
                }
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            // Builds the spinner through ProgressBarFactory with thickness 2, rounded ends, speed
            // 0 and no reversal. It stays hidden until loading is set.
            progressBar = ankoView(ProgressBarFactory(2F, true, 0F, false), theme = 0) {
                visibility = View.GONE
            }
                    .lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                    }

            // Navigation bar
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = spacing

                ankoView({ AppCompatImageView(it, null, R.style.BackButton) }, theme = R.style.BackButton) {
                    imageResource = R.drawable.ic_back
                    setPadding(spacing, spacing, spacing, spacing)
                    setDebouncedClickListener { context.invokeBackPressed() }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.Subtitle
                    setSingleLine(true)
                    horizontalPadding = spacing
                    // No reference to this view is kept; its text changes only through this
                    // observer on pageTitleDelegate, which backs pageTitle.
                    pageTitleDelegate.observe { _, title ->
                        text = title
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(52)) {
                topMargin = dip(24)
            }
        }

        // Gives the root match-parent size in both directions, so it fills its parent when added
        // without explicit layout params.
        rootView.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
    }

    /**
     * This returns null when the pager has no adapter, its adapter is not a paging adapter, or
     * the item at [position] is not a Content (the FenraNia stories are not).
     */
    override fun getContent(position: Int) =
        (pager.adapter as? PagingDataAdapter<*, *>)?.peek(position) as? Content
}

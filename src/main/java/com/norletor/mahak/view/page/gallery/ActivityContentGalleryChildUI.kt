/*
 * Builds the full-screen gallery screen entirely in code: a black frame with the pager at the
 * bottom of the stack, then a top gradient bar, a bottom gradient holding the story progress bar,
 * and centred retry, empty and spinner overlays drawn over it. Every view is created in init, so
 * the lateinit fields pager, storyUI and progressBar are set before createView hands out rootView.
 * StoryChildBasicUI reaches the pager, progress bar and page styler through the overrides here,
 * and getContent reads items back out of the pager's adapter. The screen state is driven from
 * outside through setLoading, setEmptyVisible and setRetryVisible, which only toggle visibility.
 */
package com.norletor.mahak.view.page.gallery

import adapters.ContentAdapter

import app.ui.RoundedProgressDrawable

import ui.ripple.roundDrawable

import extensions.addUI as customView
import extensions.dpToPx
import extensions.setOnClickAction
import extensions.setOnClickHandler

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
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

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

/**
 * Alias for Unit, used as the return type of the lambda types in this package, such as the retry
 * callback and the progress bar styler.
 */
typealias VoidBlock = kotlin.Unit

/**
 * retryAction runs when the user taps the retry panel, after the panel has already hidden itself.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityContentGalleryChildUI(context: Context, private val retryAction: () -> VoidBlock): StoryChildBasicUI(context) {
    /**
     * Holds the last value passed to setLoading, which reads it back to decide whether to hide the
     * retry panel.
     */
    private var loading = false
    /**
     * Holds the last value passed to setRetryVisible.
     */
    private var retryVisible = false
    /**
     * Holds the last value passed to setEmptyVisible.
     */
    private var emptyVisible = false

    /**
     * Turns a MaterialProgressBar into a determinate bar whose three layers are rounded 4dp
     * shapes. The first is white with alpha 0x96 (150 of 255, about 59% opaque), the second has no
     * fill set, and the third uses the accent colour.
     */
    private val progressBarStyle: (MaterialProgressBar) -> VoidBlock = {
        it.apply {
            useIntrinsicPadding = false
            indeterminateDrawable = null
            setProgressDrawable(RoundedProgressDrawable(
                roundDrawable(context) {
                    fillColor = 0x96FFFFFF.toInt()
                    cornerRadius = context.dip(4f).toFloat()
                },
                roundDrawable(context) {
                    cornerRadius = context.dip(4f).toFloat()
                },
                roundDrawable(context) {
                    fillColorRes = R.color.accent
                    cornerRadius = context.dip(4f).toFloat()
                }
            ))
            // Setting both the framework flag and the material flag keeps the bar determinate, so
            // the layered drawable shows real progress.
            isIndeterminate = false
            setMaterialIndeterminate(false)
        }
    }

    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: ViewGroup
    /**
     * Hands the styler above to the base class in place of its own page loader.
     */
    override val pageLoader get() = progressBarStyle
    protected lateinit var progressBar: MaterialProgressBar
    protected lateinit var storyUI: StoryProgressUI
    /**
     * Reads storyUI, which is assigned only in init, so this must not be read before construction
     * finishes.
     */
    override val progressUI get() = storyUI
    override lateinit var pager: ViewPager3

    private val rootView: View

    init {
        // 56dp square for the retry icon.
        val iconSize = context.dip(56)
        rootView = context.frameLayout {
            backgroundColor = 0xFF000000.toInt()
            // The pager is added first, so the frame draws it beneath every overlay added after
            // it. attachPager(this) registers it with the base class as it is created.
            pager = ankoView({ ViewPager3(it) }, 0) { attachPager(this) }.lparams(matchParent, matchParent)

            // top shadow + top gallery bar
            verticalLayout {
                background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(0xFF000000.toInt().withAlpha(120), Color.TRANSPARENT)
                )
                topPadding = dip(24)

                linearLayout {
                    minimumHeight = dip(52)
                    gravity = Gravity.CENTER_VERTICAL
                    horizontalPadding = dip(16)

                    // title
                    ankoView({ AppCompatTextView(it) }, 0) {
                        textAppearance = R.style.GalleryTitleText
                        textColor = Color.WHITE
                        textSize = 16f
                        horizontalPadding = dip(8)
                        // The current title is set first and then observed, so the text is right
                        // on creation and after every later change.
                        text = titleState.get()
                        titleState.observe { _, value -> text = value }
                    }
                    space().lparams(0, 1, 1f)

                    // toggles the screen orientation
                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = R.drawable.ic_screen_rotation
                        padding = dip(8)
                        setOnClickHandler {
                            // When the context is not an Activity, the cast yields null and the
                            // click does nothing.
                            val activity = context as? Activity
                            activity?.let {
                                // Portrait switches to landscape, and any other value, landscape
                                // included, switches to portrait.
                                val orientation = activity.resources.configuration.orientation
                                if(orientation == Configuration.ORIENTATION_PORTRAIT)
                                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                else
                                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            }

                        }
                    }
                }.lparams(matchParent, wrapContent)
            }

            // bottom shadow + bottom story progress bar
            verticalLayout {
                background = GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    intArrayOf(0xFF000000.toInt().withAlpha(120), Color.TRANSPARENT)
                )
                bottomPadding = dip(18)
                // addUI attaches the view from createProgressUI inside this layout and returns the
                // instance, which is kept as storyUI.
                storyUI = customView(createProgressUI())
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
            }

            // retry
            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE

                setOnClickAction {
                    visibility = View.GONE
                    retryAction()
                }

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = R.drawable.ic_retry
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setSupportImageTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this.context,
                                R.color.colorControlNormal
                            )
                        )
                    )
                }.lparams(iconSize, iconSize)

                ankoView({ AppCompatTextView(it) }, 0) {

                    textResource = R.string.error_retry
                    textColorResource = R.color.retry_text
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent){
                gravity = Gravity.CENTER
                // FrameLayout subtracts the bottom margin when centring, so the panel sits 48dp
                // above the true centre. The empty panel does the same.
                bottomMargin = dip(48)
            }

            // empty
            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE

                imageView { imageResource = R.drawable.ic_empty }.lparams(
                    width = wrapContent,
                    height = wrapContent
                )

                ankoView({ AppCompatTextView(it) }, 0) {
                    textColorResource = R.color.empty_text
                    gravity = Gravity.CENTER
                    horizontalPadding = dip(16)
                    textResource = R.string.error_empty
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dpToPx(30)
                    horizontalMargin = dip(16)
                }

            }.lparams(wrapContent, wrapContent){
                gravity = Gravity.CENTER
                bottomMargin = dip(48)
            }

            // progressBar
            progressBar = ankoView({ ctx: Context ->
                MaterialProgressBar(ctx).apply {
                    // The spinner stays indeterminate and hidden until setLoading(true) is called.
                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                    useIntrinsicPadding = false
                }
            }, 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent){
                gravity = Gravity.CENTER
            }
        }.apply {
            // Gives the root match-parent size before any host attaches it.
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView

    /**
     * Returns null when the pager has no adapter or its adapter is not a ContentAdapter. Otherwise
     * it returns whatever getItemAt gives for that position. The generic type is not checked at
     * runtime.
     */
    override fun getContent(position: Int): Content? = (pager.adapter as? ContentAdapter<Content>)?.getItemAt(position)

    fun setLoading(value: Boolean) {
        loading = value
        // Starting a load hides the retry panel. Ending one leaves both the retry and empty panels
        // as they are.
        if(loading)
            lytRetry.visibility = View.GONE

        with(progressBar) {
            visibility = if(value) View.VISIBLE else View.GONE
        }
    }

    fun setEmptyVisible(value: Boolean) {
        emptyVisible = value
        // Independent of the retry panel, so if both are set visible they overlap at the same
        // centred spot.
        lytEmpty.visibility = if(value) View.VISIBLE else View.GONE
    }

    fun setRetryVisible(value: Boolean) {
        retryVisible = value
        lytRetry.visibility = if(value) View.VISIBLE else View.GONE
    }
}

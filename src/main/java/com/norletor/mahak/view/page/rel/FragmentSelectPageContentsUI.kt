/*
 * Builds the screen body for picking page contents. It stacks a full-size list, a retry panel, an
 * empty-state panel and a centered loading spinner in one frame. Everything is created once in
 * init, and createView hands back that same root. The host shows or hides the three overlays
 * through progressVisible, retryVisible and emptyVisible. Taps on the retry panel and on the
 * empty-state icon go to the refresh and create callbacks given to the constructor, and the type
 * id only picks which empty-state message is shown.
 */
package com.norletor.mahak.view.page.rel

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Action
import compat.ColorResolver
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import recycler.AppRecyclerView
import app.ui.StringRes
import app.ui.ColorRes
import app.ui.DrawableRes
import ui.itemBackground

class FragmentSelectPageContentsUI constructor(
    context: Context,
    private val toolbar: ToolbarSelectPageContentUI,
    private val type:Long,
    private val create: (() -> Unit),
    private val refresh: (() -> Unit)
) :
    BaseAnkoView(context) {
    /**
     * Assigned in init and public so the host can attach its adapter; the layout manager, animator
     * and padding below are already set on it.
     */
    lateinit var lisView: RecyclerView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: View

    /**
     * Each flag's setter writes straight to its view, which works only because init assigns every
     * lateinit view while the constructor runs. The false initializers set the backing field
     * without calling the setter, so the views start hidden through the GONE set in init.
     */
    var progressVisible: Boolean = false
        set(value) {
            field = value
            progressBar.visibility =
                if (field) View.VISIBLE else View.GONE
        }

    var retryVisible: Boolean = false
        set(value) {
            field = value
            lytRetry.visibility =
                if (field) View.VISIBLE else View.GONE
        }

    var emptyVisible: Boolean = false
        set(value) {
            field = value
            lytEmpty.visibility =
                if (field) View.VISIBLE else View.GONE
        }

    private val rootView: View

    init {
        // 56dp, used as both sides of the square retry icon.
        val progressBarSize = context.dip(56)
        rootView = with(context) {
            // Children are added in draw order, so the progress bar added last is painted above
            // the list and both panels.
            frameLayout {
                // list
                lisView = ankoView({ AppRecyclerView(it) }, theme = 0) {
                    layoutManager = LinearLayoutManager(context)
                    itemAnimator = DefaultItemAnimator()
                    // With clipToPadding off, rows scroll through the 10dp top and bottom and 8dp
                    // side padding instead of being cut off at the padded edge.
                    clipToPadding = false
                    topPadding = dip(10)
                    bottomPadding = dip(10)
                    horizontalPadding = dip(8)
                }.lparams(matchParent, matchParent)
                // retry layout
                lytRetry = verticalLayout {
                    gravity = Gravity.CENTER
                    visibility = View.GONE
                    // The panel hides itself before calling refresh, so it is gone from screen
                    // while the host reloads and decides which overlay to show next.
                    setDebouncedClickListener {
                        this.visibility = View.GONE
                        refresh()
                    }
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = DrawableRes.icRetry
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        supportImageTintList = ColorStateList.valueOf(ColorResolver.getColor(this.context, ColorRes.retryIcon))
                    }.lparams(progressBarSize, progressBarSize)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textResource = StringRes.retryMessage
                        textColorResource = ColorRes.retryText
                    }.lparams(wrapContent, wrapContent)
                }.lparams {
                    // Both panels are centered in the frame and lifted by this 48dp bottom margin.
                    bottomMargin = dip(48)
                    gravity = Gravity.CENTER
                }
                // empty layout
                lytEmpty = verticalLayout {
                    gravity = Gravity.CENTER
                    visibility = View.GONE
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        background = itemBackground {
                            setCircle(true)
                        }
                        imageResource = DrawableRes.icCreate
                        supportImageTintList = ColorStateList.valueOf(ColorResolver.getColor(this.context, ColorRes.emptyIcon))
                        padding = dip(8)
                        // Only the round icon in the empty state calls create; the message below
                        // it has no click handler.
                        setDebouncedClickListener {
                            create()
                        }
                    }.lparams(wrapContent, wrapContent)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = ColorRes.secondaryText
                        // SLIDE and any id that matches none of the four Action ids both get
                        // emptySlides, so an unknown id such as 99 shows the slides message.
                        textResource = when {
                            type == Action.SLIDE.id ->
                                StringRes.emptySlides

                            type == Action.CONTENT.id ->
                                StringRes.emptyContents

                            type == Action.CAMPAIGN.id ->
                                StringRes.emptyCampaigns

                            type == Action.LESSON.id ->
                                StringRes.emptyLessons

                            else -> StringRes.emptySlides
                        }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(wrapContent, wrapContent) {
                    bottomMargin = dip(48)
                    gravity = Gravity.CENTER
                }
                // loading progress
                progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                    visibility = View.GONE
                }.lparams {
                    gravity = Gravity.CENTER
                }
            }
        }.apply {
            // Match-parent params make the root fill whatever container the host adds it to.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Returns the same prebuilt root on every call; nothing is built here.
     */
    override fun createView(): View {
        return rootView
    }

    // Builds the indeterminate progress bar used while loading
    class ProgressBarFactory(
        private val width: Float,
        private val centered: Boolean,
        private val speed: Float,
        private val reversed: Boolean
    ) :
        (Context) -> MaterialProgressBar {
        /**
         * Replaces the bar's indeterminate drawable with one built from the four constructor
         * values.
         */
        fun createProgressBar(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                // The width is qualified because inside apply a bare width would resolve to the
                // progress bar's own View width, not this factory's value.
                indeterminateDrawable = IndeterminateProgressDrawable(
                    context, this@ProgressBarFactory.width,
                    centered, speed, reversed
                )
                useIntrinsicPadding = false
            }
        }

        /**
         * Lets ankoView call the factory directly, and delegates to createProgressBar.
         */
        override fun invoke(p1: Context): MaterialProgressBar {
            return createProgressBar(p1)
        }
    }
}

/*
 * Builds the category page: a full-screen frame holding a vertical list, a hidden centered
 * progress bar and a simple toolbar on top. The list starts below the toolbar area, which is 50dp
 * plus the status bar height. An observer keeps the list's top padding in step with pageStore. The
 * class registers itself as the list's scroll callback, so each scroll offset reaches
 * onScrollChanged and is forwarded to the toolbar, while down-motion events are ignored.
 */
package com.norletor.mahak.view.category

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.view.page.FragmentMainBasicUI
import common.R
import core.R as CoreR
import extensions.addToFrameContainer
import extensions.getStatusBarHeight
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent
import recycler.ObservableRecyclerView
import app.recycler.ScrollCallbacksExtended

class FragmentCategoryUI(context: Context) : FragmentMainBasicUI(context), ScrollCallbacksExtended {
    internal lateinit var toolbar: ToolbarSimpleUI
    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: MaterialProgressBar
    private val rootView: View

    init {
        val statusBarHeight = context.getStatusBarHeight()
        val margin = context.dip(12)

        rootView = context.frameLayout {
            backgroundResource = CoreR.color.background_page

            recyclerView = ankoView({ ObservableRecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_falldown)
                setScrollViewCallbacks(this@FragmentCategoryUI)
                setHasFixedSize(true)
                horizontalPadding = margin
                // For example, if pageStore holds 40px and 12dp is 24px, the top padding is 64px.
                // The observer below recomputes it on each change, since this first read alone
                // would go stale.
                topPadding = pageStore.value + margin
                pageStore.observe { _, new ->
                    topPadding = new + margin
                }
                // Lets items scroll through the top and side padding instead of being clipped at
                // it.
                clipToPadding = false
            }.lparams(matchParent, matchParent) { topMargin = dip(50) + statusBarHeight }

            // Created through ProgressBarFactory, so the bar gets an animated, unreversed
            // indeterminate drawable of width 2 with zero offset and no intrinsic padding.
            progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }

            // Added last, so the toolbar is drawn above the list and the progress bar in the
            // frame.
            toolbar = addToFrameContainer(ToolbarSimpleUI(context))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    override fun onDownMotionEvent() {
    }

    /**
     * A function object that ankoView calls with a Context to create the bar, carrying the
     * drawable's settings in its fields.
     */
    class ProgressBarFactory(
        private val width: Float,
        private val isAnimated: Boolean,
        private val offset: Float,
        private val isReversed: Boolean
    ) : (Context) -> MaterialProgressBar {

        override fun invoke(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                setIndeterminateDrawable(
                    IndeterminateProgressDrawable(
                        context,
                        this@ProgressBarFactory.width,
                        isAnimated,
                        offset,
                        isReversed
                    )
                )
                setUseIntrinsicPadding(false)
            }
        }
    }

    /**
     * Receives the list's scroll offset through the callback registered in init.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.onScrolled(scrollY)
    }
}

/*
 * Builds the comments screen entirely in code: a coordinator container stacking a scrolling
 * comment list, a centered progress bar, a comment panel driven by a bottom-sheet behavior, and a
 * toolbar. All child views are created while rootView is initialized, so every method below can
 * assume they exist. Most overrides forward straight to the comment panel; the others toggle the
 * progress bar, hand out the list, or react to list scrolling by switching the toolbar content.
 * updateState decides whether the panel is visible at all, and the isAdultView flag is only passed
 * on to the panel.
 */
package com.norletor.mahak.view.comment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import colors.ColorResolver
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Rate
import com.norletor.mahak.view.general.ToolbarSimpleUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dimens.DimenUtils
import dimens.LayoutParamSizes
import dimens.ViewColorUtil
import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R
import recorder.ReaderPageView
import scroll.DividerDecoration
import scroll.ScrollViewCallbacks
import scroll.Scrollable
import widgets.CoordinatorContainer
import widgets.ObservableRecyclerView
import widgets.ProgressBarFactory
import wrapping.ContextWrapper

class ActivityCommentsAdultUI(context: Context, private val callback: CommentUI.CommentCallback, private val isAdultView: Boolean = true):ActivityCommentsUI(context),ScrollViewCallbacks {
    private val paddingGeneral = DimenUtils.dip(context, 8)
    private val paddingSmall = DimenUtils.dip(context, 16)
    /**
     * Gives 160dp of bottom padding to the list; because clipToPadding is turned off below, items
     * stay drawn while scrolling through that space instead of being clipped at the padding edge.
     */
    private val paddingBig = DimenUtils.dip(context, 160)

    /**
     * Assigned inside the rootView initializer, so it is usable as soon as construction finishes.
     */
    lateinit var recyclerView:Scrollable
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var commentUI:CommentAdultUI
    private lateinit var toolbar:ToolbarSimpleUI
    /**
     * Must stay declared above rootView: Kotlin runs property initializers in declaration order,
     * and the panel's layout params read this field while rootView is being built.
     */
    private var bottomSheet: BottomSheetBehavior<View> = BottomSheetBehavior<View>().apply {
        H0(false)
        C0(false)
        O0(false)
        E0(true)
        P0(3)
    }
    private val rootView: View = CoordinatorContainer(ContextWrapper.wrap(context, 0)).apply {
        //recycler view
        val list = ObservableRecyclerView(ContextWrapper.wrap(ContextWrapper.contextOf(this), 0)).apply {
            layoutManager = LinearLayoutManager(context)
            val anim = DefaultItemAnimator()
            anim.w(0)
            itemAnimator = anim
            setHasFixedSize(true)
            // Routes the list's scroll events to onScrollChanged and onScrollStopped of this
            // class.
            setScrollViewCallbacks(this@ActivityCommentsAdultUI)
            ViewColorUtil.setHorizontalPadding(this,paddingGeneral)
            ViewColorUtil.setBottomPadding(this,paddingBig)
            clipToPadding = false
            val divider = DividerDecoration(context, 1)
            divider.radius = DimenUtils.dipFromFloat(this.context, 1.5F)
            divider.margins(paddingGeneral,paddingSmall,paddingGeneral,paddingGeneral)
            divider.setColor(ColorResolver.getColor(this, R.color.round_stroke_color_normal))
            addItemDecoration(divider)
        }
        // The list is added first, so the panel and toolbar added later are drawn on top of it.
        ContextWrapper.addView(this, list)
        val listParams = CoordinatorLayout.LayoutParams(LayoutParamSizes.matchParent(), LayoutParamSizes.matchParent())
        // Pushes the list 50dp down from the top, the area the toolbar occupies when drawn over
        // it.
        listParams.topMargin = DimenUtils.dip(this.context, 50)
        list.layoutParams = listParams
        recyclerView = list
        //progress bar
        val bar = ProgressBarFactory(0.0F, true, 0.0F, false).invoke(ContextWrapper.wrap(ContextWrapper.contextOf(this), 0)) as MaterialProgressBar
        bar.visibility = View.GONE
        ContextWrapper.addView(this, bar)
        val barParams = CoordinatorLayout.LayoutParams(LayoutParamSizes.wrapContent(), LayoutParamSizes.wrapContent())
        // With center gravity, the 48dp bottom margin places the bar above the exact center.
        barParams.bottomMargin = DimenUtils.dip(this.context, 48)
        barParams.gravity = Gravity.CENTER
        bar.layoutParams = barParams
        progressBar = bar
        // comment view
        commentUI = CommentAdultUI(context,callback = callback,isAdultView = isAdultView)
        // The panel is laid out by the bottomSheet behavior configured above, and stays hidden
        // until updateState makes it visible.
        addView(commentUI.getRootView(),
            CoordinatorLayout.LayoutParams(LayoutParamSizes.matchParent(),LayoutParamSizes.wrapContent()).apply {
                behavior = bottomSheet
            })
        commentUI.getRootView().visibility = View.GONE
        //toolbar
        toolbar = ToolbarSimpleUI(context, context.getString(R.string.comment_list_title))
        // Added last so the toolbar is drawn above both the list and the panel.
        addView(toolbar.getRootView(),ViewGroup.LayoutParams(LayoutParamSizes.matchParent(),LayoutParamSizes.wrapContent()))
        ContextWrapper.attach(context, this)
        layoutParams = ViewGroup.MarginLayoutParams(LayoutParamSizes.matchParent(), LayoutParamSizes.matchParent())
    }
    override fun getRootView(): View  = rootView

    override fun resetComment() {
        commentUI.reset()
    }

    override fun setCommentRange(from: Long, to: Long) {
        commentUI.setRange(from,to)
    }

    override fun setRecorder(recorder: ReaderPageView) {
        commentUI.attachRecorder(recorder)
    }

    /**
     * The bar starts as GONE, so it only appears after a call with true.
     */
    override fun showProgress(visible: Boolean) {
        progressBar.visibility = if (visible)View.VISIBLE else View.GONE
    }

    override fun setRatingEnabled(active: Boolean) {
        commentUI.setRateActive(active)
    }

    override fun setRate(rate: Rate) {
        commentUI.showRate(rate)
    }

    override fun closeComment() {
        commentUI.collapse()
    }

    override fun setLoading(load: Boolean) {
        commentUI.showLoading(load)
    }
    /**
     * Returns true, meaning the back press was handled, only when the panel was expanded or being
     * edited and has just been collapsed; otherwise returns false so the caller can run its own
     * back handling.
     */
    override fun onBackPressed(): Boolean {
        return if (commentUI.isExpanded() || commentUI.isEditing()){
            commentUI.collapse()
            true
        }else
            false
    }
    override fun onCommentUpdated(comment: Comment) {
        commentUI.updateComment(comment)
    }
    override fun onCommentAdded(comment: Comment) {
        commentUI.addComment(comment)
    }
    override fun getScrollable(): Scrollable {
        return recyclerView
    }
    /**
     * Flag 0 shows the panel and flags 1 and 2 hide it; flag 3 hides it until the readingTo time
     * is reached. Any other flag leaves the current visibility unchanged.
     */
    override fun updateState(flag: Int, readingTo: Long?) {
        when(flag) {
            0 -> {
                commentUI.getRootView().visibility = View.VISIBLE
            }
            1,2 -> {
                commentUI.getRootView().visibility = View.GONE
            }
            // readingTo is compared with the current Unix time in whole seconds, and an equal
            // value still counts as not reached: with now at 1000 s, readingTo 1000 hides the
            // panel, 999 shows it, and null shows it.
            3 ->{
                // hidden while the given time (in seconds) has not passed yet
                commentUI.getRootView().visibility = if (readingTo != null && readingTo >= System.currentTimeMillis() / 1000)
                    View.GONE
                else View.VISIBLE
            }

        }
    }

    override fun onScrollStopped() {}
    /**
     * Toolbar content is shown for any positive h and hidden at 0 or below, so it appears once the
     * list has scrolled away from its start.
     */
    override fun onScrollChanged(h: Int) {
        toolbar.setContentVisible(h>0)
    }
}

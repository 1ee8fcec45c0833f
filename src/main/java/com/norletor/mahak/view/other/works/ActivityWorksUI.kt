/*
 * Builds a works list screen with Anko: a frame holding either a paged grid or a full-page pager
 * over the same adapter, plus a centered progress bar, an empty-state label and a toolbar. The
 * constructor picks the list widget from viewType, and the column count and title from workType.
 * The hosting code switches loading and empty states through setIsLoading and setIsEmpty, while
 * grid scroll events drive the toolbar's visibility. Retry taps in the grid's load-state footer
 * are passed back to the adapter's retry.
 */
package com.norletor.mahak.view.other.works

import app.ui.base.BaseAnkoView
import recycler.ObservableRecyclerView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.work.adapter.WorkAdapter
import app.work.adapter.WorkSetListener
import app.media.LoadingItemFactory
import extensions.includeUI
import app.data.ResourceIds

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Work

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ActivityWorksUI(
    context: Context,
    private val adapterWork: WorkAdapter,
    private val workType: Int,
    private val viewType: Int,
    private val callback: WorkSetListener
) : BaseAnkoView(context), ScrollCallbacksExtended {
    /**
     * Assigned inside init while the layout is built, so the setters below can be used as soon as
     * construction ends.
     */
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var emptyLayout: ViewGroup
    private lateinit var toolbar: ToolbarWorksUI

    private var isLoading = false
    private var isEmpty = false

    private var userData: UserData? = null

    /**
     * Built once in init; createView hands back this same instance on every call.
     */
    private val rootView: View

    override fun createView(): View = rootView

    init {
        rootView = context.frameLayout {
            backgroundColorResource = ColorRes.worksBackground
            when (viewType) {
                Work.ViewType.SMALL.value -> {
                    // Only this grid branch registers scroll callbacks, so only the small view
                    // type ever moves the toolbar.
                    ankoView({ ObservableRecyclerView(it) }, 0) {
                        // Work types 0 and 4 use three columns, the others two
                        layoutManager = GridLayoutManager(
                            context,
                            if (workType == 0 || workType == 4) 3 else 2
                        )
                        itemAnimator = DefaultItemAnimator().apply {
                            // A zero change duration stops items that get updated in place from
                            // cross-fading.
                            changeDuration = 0L
                        }
                        setScrollViewCallbacks(this@ActivityWorksUI)
                        // With the 4dp padding, turning off clipping lets items scroll through the
                        // padded edges instead of being cut off there.
                        clipToPadding = false
                        val itemsPadding = dip(4)
                        setPadding(itemsPadding, itemsPadding, itemsPadding, itemsPadding)
                        // The adapter is wrapped with a load-state footer; its retry action goes
                        // through retryLoad to the adapter's retry.
                        adapter = this@ActivityWorksUI.adapterWork.withLoadStateFooter(LoadingItemFactory {
                            retryLoad(
                                this@ActivityWorksUI
                            )
                        })
                    }.lparams(matchParent, matchParent) {
                        // Both list variants start 80dp below the top of the frame.
                        topMargin = dip(80)
                    }
                }
                Work.ViewType.BIG.value -> {
                    // The pager gets the bare adapter, with no load-state footer and no scroll
                    // callbacks.
                    ankoView({ ViewPager2(it) }, 0) {
                        adapter = this@ActivityWorksUI.adapterWork
                    }.lparams(matchParent, matchParent) {
                        topMargin = dip(80)
                    }
                }
            }
            // The progress bar and the empty layout share the same center gravity and 64dp bottom
            // margin, so they overlap; setIsLoading hides the empty layout when loading starts.
            progressBar = ankoView({
                MaterialProgressBar(it).apply {
                    setIndeterminateDrawable(IndeterminateProgressDrawable(it, 2.0f, true, 0.0f, false))
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = dip(64)
            }
            emptyLayout = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE
                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = ResourceIds.emptyTextAppearance
                    textColorResource = ColorRes.emptyText
                }.lparams(wrapContent, wrapContent)

            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = dip(64)
            }
            // Types 1 to 4 each have their own title; any other value, such as 0 or 5, falls back
            // to the default title.
            val title = when (workType) {
                1 -> {
                    context.getString(ResourceIds.titleWorkType1)
                }
                2 -> {
                    context.getString(ResourceIds.titleWorkType2)
                }
                3 -> {
                    context.getString(ResourceIds.titleWorkType3)
                }
                4 -> {
                    context.getString(ResourceIds.titleWorkType4)
                }
                else -> {
                    context.getString(ResourceIds.titleWorkTypeDefault)
                }
            }
            // Included last, so the toolbar is drawn above the list, progress bar and empty
            // layout.
            toolbar = includeUI(ToolbarWorksUI(context, title, callback = callback))

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Hook run by setUserData after each change; it does nothing at present.
     */
    private fun onUserDataUpdated(userData: UserData?) {
    }


    fun getUserData(): UserData? {
        return userData
    }


    /**
     * Only the empty layout is changed here; the progress bar keeps whatever state it had.
     */
    fun setIsEmpty(isEmpty: Boolean) {
        this.isEmpty = isEmpty
        emptyLayout.visibility = if (this.isEmpty) View.VISIBLE else View.GONE
    }


    /**
     * Turning loading on hides the empty label, but turning it off does not bring the label back;
     * that takes a later setIsEmpty(true).
     */
    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        if (this.isLoading)
            emptyLayout.visibility = View.GONE
        progressBar.visibility = if (this.isLoading) View.VISIBLE else View.GONE
    }

    fun setUserData(userData: UserData?) {

        this.userData = userData
        onUserDataUpdated(this.userData)
    }


    /**
     * Reaches the adapter through the passed instance, which the footer lambda supplies as this.
     */
    private fun retryLoad(activityWorksUI: ActivityWorksUI) {
        activityWorksUI.adapterWork.retry()
    }

    /**
     * Any offset above zero passes true; for example, a scrollY of 0 passes false, and 12 passes
     * true.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.setToolbarVisible(scrollY > 0)
    }

    override fun onDownMotionEvent() {
    }
}

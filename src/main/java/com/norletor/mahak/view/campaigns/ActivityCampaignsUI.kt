/*
 * Builds the campaigns list screen inside a frame layout. The frame holds a recycler view 56dp
 * from the top, a centered progress bar, a centered empty message, and a toolbar added last so it
 * draws over the list. The owning activity sets loading and isEmpty, and their setters switch the
 * progress bar and the empty view. The class registers itself as the scroll callbacks of its
 * ObservableScrollView, so scroll positions come back to onScrollChanged and drive the toolbar's
 * visibility.
 */
package com.norletor.mahak.view.campaigns

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import core.R
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.R as AppR

class ActivityCampaignsUI(
    context: Context
) : BaseAnkoView(context),
    ScrollCallbacksExtended {

    private lateinit var toolbar: ToolbarSimpleUI
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytEmpty: ViewGroup

    /**
     * Public so the activity can attach the adapter after construction.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * Turning loading on hides both the empty view and nothing else: it hides the empty view and
     * shows the spinner. Turning it off only hides the spinner and leaves the empty view as it
     * was. The activity sets loading before isEmpty, so isEmpty has the final say on the empty
     * view.
     */
    var loading = false
        set(value) {
            field = value
            if (value) {
                lytEmpty.visibility = View.GONE
            }
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * The empty view follows this flag directly and does not depend on loading.
     */
    var isEmpty = false
        set(value) {
            field = value
            lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Example: scrollY 0 passes false to setToolbarVisible, while scrollY 120 passes true.
     * Negative values are treated like 0.
     */
    override fun onScrollChanged(scrollY: Int) {
        if (scrollY > 0) {
            toolbar.setToolbarVisible(true)
        } else {
            toolbar.setToolbarVisible(false)
        }
    }

    override fun onDownMotionEvent() {
        // not used
    }

    private val root: View

    /**
     * Returns the tree built in init; no new views are created here.
     */
    override fun createView(): View = root

    init {

        root = context.frameLayout {
            backgroundColorResource = R.color.background

            recyclerView = ankoView({ ObservableScrollView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                // Focus is not restored to a child after each layout pass.
                setPreserveFocusAfterLayout(false)

                // Registers this object, so onScrollChanged and onDownMotionEvent receive the
                // list's scroll events.
                setScrollViewCallbacks(this@ActivityCampaignsUI)
            }.lparams(width = matchParent, height = matchParent) {
                topMargin = dip(56)
            }

            progressBar = ankoView({
                MaterialProgressBar(it).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(it, 2F, true, 0F, false)
                    useIntrinsicPadding = false
                }
            }, theme = 0) {
                // Hidden until loading is set to true.
                visibility = View.GONE
            }.lparams {
                gravity = Gravity.CENTER
                // The 64dp bottom margin lifts the spinner above the true center, and the empty
                // message below uses the same offset.
                bottomMargin = dip(64)
            }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = AppR.string.campaigns_empty
                    textColorResource = R.color.text_empty
                }.lparams(wrapContent, wrapContent)
                // Hidden until isEmpty is set to true.
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = dip(64)
            }

            // Added last, so the toolbar overlaps the top of the frame above the list. It spans
            // the full width and wraps its own height.
            toolbar = ToolbarSimpleUI(context, context.getString(AppR.string.campaigns_title)).also {
                addView(it.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))
            }
        }.apply { layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent) }

    }

}

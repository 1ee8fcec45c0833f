/*
 * Builds a full-screen frame for the classroom list: a scrolling list fills the frame, a toolbar
 * sits on top of it just below the status bar, and a centered empty-state message stays hidden
 * until setEmptyShown(true). Scrolling the list tells the toolbar whether to show itself. Whenever
 * the toolbar reports a new height, the list's top margin is animated to status bar height plus
 * that height, so the first item starts below the toolbar. All views are built once in init, and
 * createView returns that same root.
 */
package com.norletor.mahak.view.school

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.data.ResourceIds
import app.recycler.ListItem
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.ui.base.BaseAnkoView
import extensions.getStatusBarHeight
import extensions.includeUI
import kotlin.math.min
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class FragmentClassRoomsUI(context: Context) : BaseAnkoView(context) {

    lateinit var recyclerView: ListItem
    lateinit var toolbar: ToolbarSchoolUI

    /**
     * Set once in init to 62dp plus the status bar height in pixels. For example, at density 2
     * with a 48px status bar this gives 124 + 48 = 172f.
     */
    private var topOffset: Float

    private lateinit var lytEmpty: View
    private val rootView: View
    /**
     * Only setEmptyShown writes this; it mirrors the last value passed there.
     */
    private var emptyShown: Boolean = false

    init {
        val spacing = context.dip(8)
        val statusBarHeight = getStatusBarHeight(context)
        topOffset = (context.dip(62f) + statusBarHeight).toFloat()
        rootView = context.frameLayout {
            backgroundColorResource = ColorRes.background

            //RecyclerView
            recyclerView = ankoView({ ObservableScrollView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()

                padding = spacing
                // Side padding is the smaller of 32dp and (screen width minus 328dp), floored at
                // 0. At density 2, a 720px screen gives min(64, 64) = 64, a 680px screen gives 24,
                // and a 600px screen gives -56, which is clamped to 0. This overrides the sides of
                // the padding set just above.
                horizontalPadding = min(dip(32), context.resources.displayMetrics.widthPixels - dip(328)).coerceAtLeast(0)
                verticalPadding = spacing

                // Lets items scroll into the padding area instead of being clipped at its edge.
                clipToPadding = false

                setScrollViewCallbacks(object : ScrollCallbacksExtended {
                    override fun onScrollChanged(scrollY: Int) {
                        // Passes false at offsets 0 and 1 and true beyond that. toolbar is
                        // assigned later in init, but this lambda reads it only when a scroll is
                        // reported.
                        toolbar.setToolbarVisible(scrollY > 1)
                    }

                    // Required by the interface; down events need no handling here.
                    override fun onDownMotionEvent() {}
                })

            }.lparams(matchParent, matchParent)

            //Toolbar
            toolbar = includeUI(ToolbarSchoolUI(context) { newHeight ->
                animateTopMargin(statusBarHeight, newHeight)
            }) { topMargin = statusBarHeight }

            //Empty
            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                // Starts hidden; only setEmptyShown(true) reveals it.
                visibility = View.GONE

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = ColorRes.secondaryText
                    textResource = ResourceIds.emptyClassrooms
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                // The 48dp bottom margin lifts the message above the exact center of the frame.
                bottomMargin = context.dip(48)
            }
        }.apply {
            // Gives the root match-parent size before any parent attaches it.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView

    fun setEmptyShown(show: Boolean) {
        emptyShown = show
        // GONE rather than INVISIBLE, so the hidden message takes no layout space.
        lytEmpty.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Animates the list's top margin from its current value to statusBarHeight + newHeight over
     * 180ms. For example, a 48px status bar and a 112px toolbar move the margin to 160px. Each
     * call starts a fresh animator from wherever the margin currently is.
     */
    private fun animateTopMargin(statusBarHeight: Int, newHeight: Int) {
        // The frame layout's child params extend MarginLayoutParams, so this cast holds for the
        // list added in init.
        val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams

        ValueAnimator.ofInt(
            params.topMargin,
            statusBarHeight + newHeight
        ).apply {
            addUpdateListener {
                params.topMargin = it.animatedValue as Int
                // Assigning layoutParams again requests a new layout; only mutating the object
                // would not move the list.
                recyclerView.layoutParams = params
            }
            duration = 180
            start()
        }
    }

}

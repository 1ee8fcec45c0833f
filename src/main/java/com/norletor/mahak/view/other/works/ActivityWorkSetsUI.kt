/*
 * Builds a work-set list screen in code: a FrameLayout holding a three-column grid list, a centred
 * progress bar, an empty-state text and a toolbar component added on top. The isLoading and
 * isEmpty properties write into observable booleans, and observers registered on the progress bar
 * and the empty-state container switch their visibility between VISIBLE and GONE. The whole tree
 * is built once while the object is constructed, which also assigns workSetListView and toolbar,
 * and createView only returns it. The list reports scrolling back to this class, which shows or
 * hides the toolbar depending on whether the list has left its top.
 */
package com.norletor.mahak.view.other.works

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import extensions.addComponent
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableBoolean
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.data.ResourceIds
import app.ui.base.BaseAnkoView

class ActivityWorkSetsUI(context: Context) : BaseAnkoView(context), ScrollCallbacksExtended {

    lateinit var workSetListView: RecyclerView
    private val loadingState = ObservableBoolean()
    private val emptyState = ObservableBoolean()
    /**
     * Setting this writes loadingState, which fires the observer registered at the progress bar
     * below; isEmpty works the same way for the empty-state container.
     */
    var isLoading: Boolean by loadingState
    var isEmpty: Boolean by emptyState
    private lateinit var toolbar: ToolbarWorkSetUI
    private val rootView: View = context.frameLayout {
        backgroundResource = ColorRes.background
        workSetListView = ankoView({ ObservableScrollView(it) }, theme = 0) {
            // Three spans per row; SpanLookup decides how many of them each position uses.
            layoutManager =
                    GridLayoutManager(context, 3).apply {
                        this.spanSizeLookup =
                            SpanLookup()
                    }
            itemAnimator = DefaultItemAnimator().apply {
                // A zero change duration means item updates are applied without the default change
                // animation.
                changeDuration = 0L
            }
            setScrollViewCallbacks(this@ActivityWorkSetsUI)
            // With clipping off, items scroll through the 8dp padding instead of being cut at its
            // edge.
            clipToPadding = false
            padding = dip(8)
        }.lparams(width = matchParent, height = matchParent) {
            // Reserves 80dp above the list; the toolbar added at the end of this block is layered
            // over the same frame.
            topMargin = dip(80)
        }

        ankoView({ ctx ->
            MaterialProgressBar(ctx).apply {
                indeterminateDrawable =
                    IndeterminateProgressDrawable(ctx, 2.0f, true, 0.0f, false)
                useIntrinsicPadding = false
            }
        }, theme = 0) {
            // Starts hidden so nothing shows until loadingState becomes true.
            visibility = View.GONE
            loadingState.observe { _, loading ->
                visibility = if (loading) View.VISIBLE else View.GONE
            }
        }.lparams(width = wrapContent, height = wrapContent) {
            gravity = Gravity.CENTER
            // The 64dp bottom margin lifts the centred view above the true centre; the empty-state
            // container uses the same offset.
            bottomMargin = dip(64)
        }

        linearLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            visibility = View.GONE
            emptyState.observe { _, empty ->
                visibility = if (empty) View.VISIBLE else View.GONE
            }

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                this.textAppearance =
                    ResourceIds.emptyTextAppearance
                textColor = ColorRes.emptyText
            }.lparams(width = wrapContent, height = wrapContent)

        }.lparams(width = wrapContent, height = wrapContent) {
            gravity = Gravity.CENTER
            bottomMargin = dip(64)
        }

        // Added last, so in the FrameLayout it is drawn above the list and the two indicators.
        toolbar =
            addComponent(ToolbarWorkSetUI(context))
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    override fun onScrollChanged(scrollY: Int) {
        // Passes true once the list is scrolled below its top (scrollY 1 or more) and false when
        // it is back at 0.
        toolbar.setToolbarVisible(scrollY > 0)
    }

    override fun onDownMotionEvent() {}

    override fun createView(): View = rootView

    // The first four items take the whole row of three spans.
    internal class SpanLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * For example, position 2 gets 3 spans and fills its row, while position 6 gets 1, so from
         * the fifth item onwards rows hold three items.
         */
        override fun getSpanSize(position: Int): Int {
            if (position < 4) {
                return 3
            }
            return 1
        }
    }
}

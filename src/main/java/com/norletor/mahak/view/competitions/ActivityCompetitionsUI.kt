/*
 * Builds the competitions screen in code with Anko: a frame holding the list, a centred progress
 * bar, an empty message and a toolbar. The toolbar is added last so it draws over the others. The
 * activity drives the screen through setLoading and setEmpty. The list reports its scrolling back
 * through ScrollCallbacksExtended, so the toolbar shows once the list leaves its top. The whole
 * tree is built during construction, in the root initializer, and createView returns that same
 * view on every call.
 */
package com.norletor.mahak.view.competitions

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.data.ResourceIds
import app.ui.base.BaseAnkoView

class ActivityCompetitionsUI(context: Context) : BaseAnkoView(context), ScrollCallbacksExtended {
    lateinit var recyclerView: RecyclerView
    private var loading: Boolean = false
    private var empty: Boolean = false
    private lateinit var lytEmpty: ViewGroup
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var toolbar: ToolbarSimpleUI
    /**
     * This initializer assigns the lateinit view fields above, so setEmpty, setLoading and the
     * scroll callback rely on construction having finished.
     */
    private val root: View = context.frameLayout {
        backgroundColorResource = ColorRes.background
        recyclerView = ankoView({ ObservableScrollView(it) }, 0) {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            setPreserveFocusAfterLayout(false)
            setScrollViewCallbacks(this@ActivityCompetitionsUI)
        }.lparams(matchParent, matchParent) {
            // Leaves room at the top for the toolbar, which is drawn over the upper part of the
            // frame.
            topMargin = dip(56)
        }
        progressBar = ankoView({ ctx: Context ->
            val view = MaterialProgressBar(ctx)
            view.setIndeterminateDrawable(IndeterminateProgressDrawable(ctx, 2f, true, 0f, false))
            view.setUseIntrinsicPadding(false)
            view
        }, 0) {
            // Stays hidden until setLoading(true) is called.
            visibility = View.GONE
        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
            // With centre gravity in a FrameLayout, this bottom margin lifts the spinner above the
            // exact centre; the empty message below is lifted the same way.
            bottomMargin = dip(64)
        }
        lytEmpty = verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            // Stays hidden until setEmpty(true) is called.
            visibility = View.GONE
            ankoView({ AppCompatTextView(it) }, 0) {
                textResource = ResourceIds.competitionsEmpty
                textColorResource = ColorRes.emptyText
            }.lparams(wrapContent, wrapContent)
        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
            bottomMargin = dip(64)
        }
        // Added after the list, so it sits above it in drawing order.
        toolbar = ToolbarSimpleUI(context, context.getString(ResourceIds.competitionsTitle))
        addView(
            toolbar.createView(),
            ViewGroup.LayoutParams(
                matchParent,
                wrapContent
            )
        )
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            matchParent
        )
    }

    fun setEmpty(empty: Boolean) {
        this.empty = empty

        // Only the empty message changes; the progress bar is left as it is.
        lytEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading

        // Showing progress hides the empty message, but ending the load does not bring it back.
        // The activity's listener calls setEmpty right after setLoading on each state change, and
        // that call restores the message.
        if (loading)
            lytEmpty.visibility = View.GONE

        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onScrollChanged(scrollY: Int) {
        // The toolbar is hidden at scrollY 0 and shown from 1 onward.
        toolbar.setToolbarVisible(scrollY > 0)
    }

    /**
     * Nothing reacts to a down touch; the body is empty.
     */
    override fun onDownMotionEvent() {

    }

    override fun createView(): View = root
}

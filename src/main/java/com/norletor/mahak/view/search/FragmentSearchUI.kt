/*
 * Builds the search screen in code: a full-size frame that stacks a scrolling result list, a
 * centered progress indicator and a centered empty-state message. Callers switch between these
 * states through `searching` and `emptyVisible`, whose setters change the visibility of the views
 * made inside the `rootView` builder. Setting `searching` to true hides the empty message and
 * shows the spinner. Setting it to false only hides the spinner and leaves the message as
 * `emptyVisible` last set it. The list sends its scroll events back to this object, which
 * implements the scroll callbacks.
 */
package com.norletor.mahak.view.search

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.R
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.base.BaseAnkoView

class FragmentSearchUI(context: Context) : BaseAnkoView(context = context), ScrollCallbacksExtended {
    override fun createView(): View = rootView

    lateinit var searchListView: RecyclerView
    /**
     * The initial values `false` and `true` go straight to the backing fields without running the
     * setters, so no lateinit view is read before `rootView` has built it.
     */
    var searching:Boolean = false
        set(value) {
            field = value
            if (value) emptyLayout.visibility = View.GONE
            progressSearch.visibility = if (value) View.VISIBLE else View.GONE
        }
    var emptyVisible:Boolean = true
        set(value) {
            field = value
            emptyLayout.visibility = if (value) View.VISIBLE else View.GONE
        }
    private lateinit var progressSearch:MaterialProgressBar
    private lateinit var emptyLayout:ViewGroup
    val rootView: View = context.frameLayout {
        backgroundColorResource = R.color.search_background
        val bp = dip(8)
        // The list keeps this object's scroll callbacks, so scroll events arrive at
        // `onScrollChanged` and `onDownMotionEvent` below.
        searchListView = ankoView({ ObservableScrollView(it) }, theme = 0) {
            layoutManager = LinearLayoutManager(context)
            // A change duration of 0 means item updates show no cross-fade.
            itemAnimator = DefaultItemAnimator().apply { changeDuration = 0L }
            setScrollViewCallbacks(this@FragmentSearchUI)
            // With clipToPadding off, the first rows start 56dp below the top but can still scroll
            // up through that padded area. The last row ends 8dp above the bottom.
            clipToPadding = false
            topPadding = dip(56)
            bottomPadding = bp
        }.lparams(matchParent,matchParent)
        // The arguments map in order to thickness, circular, speed and reversed in
        // `ProgressBarFactory`.
        progressSearch = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
            visibility = View.GONE
        }.lparams {
            gravity = Gravity.CENTER
        }
        emptyLayout = verticalLayout {
            visibility = View.GONE
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textColorResource = R.color.text_primary
                textResource = R.string.search_empty
            }
        }.lparams(wrapContent, wrapContent) {
            // In a FrameLayout with centered gravity, the bottom margin moves the child up by that
            // amount, so the message sits 48dp above the true center.
            val bp = dip(48)
            bottomMargin = bp
            gravity = Gravity.CENTER
        }
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    // Creates the indeterminate progress bar used while a search is running
    class ProgressBarFactory(private val thickness:Float, private val circular:Boolean, private val speed:Float, private val reversed:Boolean) : (Context) -> MaterialProgressBar {
        /**
         * Being a `(Context) -> MaterialProgressBar` lets this class be passed straight to
         * `ankoView`. Each call builds a new bar with the stored drawable settings.
         */
        override fun invoke(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(context, thickness, circular, speed, reversed)
                setUseIntrinsicPadding(false)
            }
        }
    }

    override fun onScrollChanged(scrollY: Int) {

    }

    override fun onDownMotionEvent() {
    }
}

/*
 * Builds the painting list screen as one FrameLayout: a scroll-observing RecyclerView fills the
 * area under the toolbar, with a progress bar and an empty-list message layered over it and the
 * toolbar drawn on top. The whole view tree is built once in the constructor, and createView hands
 * back that same root. Callers switch the progress and empty views on and off through two boolean
 * properties. Scroll callbacks from the list decide whether the toolbar is shown, and the action
 * lambda is passed through to the toolbar.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.view.page.FragmentMainBasicUI
import extensions.getStatusBarHeight
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.displayMetrics
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import recycler.ScrollObservingRecyclerView
import app.data.ResourceIds
import app.ui.ColorRes

class FragmentPaintingUI(context: Context, private val action: () -> Unit) : FragmentMainBasicUI(context), ScrollCallbacksExtended {

    private val root: View
    lateinit var recyclerView: ObservableScrollView

    var userData: UserData? = null
        set(value) {
            field = value
            onUserDataChanged(value)
        }
    /**
     * The setter writes straight to progressBar, which init assigns, so it works only after
     * construction; false maps to GONE, which takes the bar out of layout instead of just hiding
     * it.
     */
    var progressVisible = false
        set(value) {
            field = value
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }

    private lateinit var progressBar: MaterialProgressBar
    /**
     * Works like progressVisible but for lytEmpty; nothing here keeps the empty view and the
     * progress bar from being visible at the same time.
     */
    var emptyVisible = false
        set(value) {
            field = value
            lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
        }
    private lateinit var lytEmpty: ViewGroup

    private lateinit var toolbar: ToolbarPaintingUI

    init {
        val padding = context.dip(8)
        val headPadding = context.getStatusBarHeight()
        // Seventy percent of the screen height in pixels; with a 2000 px screen and a 60 px status
        // bar, headContainerHeight becomes 1400 + 60 = 1460 px, which is the empty message's top
        // offset.
        val segmentContainerHeight = (context.displayMetrics.heightPixels * 0.7F).toInt()

        val headContainerHeight = headPadding + segmentContainerHeight

        root = context.frameLayout {
            backgroundColorResource = ColorRes.colorLb
            // Main Recycler
            recyclerView = ankoView({ ScrollObservingRecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                setScrollViewCallbacks(this@FragmentPaintingUI)
                // Lets rows scroll through the padding, so the last row can draw under whatever
                // covers the bottom padding instead of being clipped.
                clipToPadding = false
                horizontalPadding = dip(4)
                topPadding = padding
                // Bottom padding follows pageStore's value plus 8 dp, first from its current value
                // and then on every change reported to the observer.
                bottomPadding = pageStore.value + padding
                pageStore.observe { _, right ->
                    bottomPadding = right + padding
                }
            }.lparams(matchParent, matchParent) {
                // Starts the list below the status bar plus a 56 dp band for the toolbar.
                topMargin = dip(56) + headPadding
            }

            progressBar = ankoView({ ctx ->
                MaterialProgressBar(ctx).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0F, true, 0.0F, false)
                    useIntrinsicPadding = false
                }
            }, theme = 0) {
                visibility = View.GONE
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                // With centered gravity in a FrameLayout, a bottom margin moves the bar upward
                // from the true center.
                bottomMargin = dip(64)
            }

            // Empty
            lytEmpty = verticalLayout {
                visibility = View.GONE
                gravity = Gravity.CENTER_HORIZONTAL
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = ResourceIds.emptyListMessage
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent) {
                topMargin = headContainerHeight
                gravity = Gravity.CENTER_HORIZONTAL
            }

            // Added last, so the toolbar draws above the list, the progress bar and the empty view
            // in the FrameLayout.
            toolbar = ToolbarPaintingUI(context, action)
            addView(toolbar.createView(), FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = headPadding
            })
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return root
    }

    override fun onDownMotionEvent() {

    }

    override fun onScrollChanged(scrollY: Int) {
        // The toolbar shows once the list has scrolled at all and hides again when scrollY returns
        // to 0.
        toolbar.setToolbarVisible(scrollY > 0)
    }

    private fun onUserDataChanged(userData: UserData?) {
    }
}

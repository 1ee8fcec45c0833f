/*
 * Builds the cafe page's view tree for a main-page fragment: a padded scrolling list, a centred
 * spinner and message block, and a toolbar added last so it is drawn on top. The list's bottom
 * padding is kept at pageStore's current value plus 8dp, and an observer updates it whenever that
 * value changes. The list reports scroll offsets back here, and they decide whether the toolbar is
 * shown. The tree is built once in init, and createView returns that same root on every call.
 */
package com.norletor.mahak.view.cafe

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.data.ResourceIds
import app.recycler.DividerItemDecoration
import app.recycler.ListItem
import app.recycler.ObservableListItem
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.view.page.FragmentMainBasicUI
import extensions.addToFrameLayout
import extensions.getStatusBarHeight
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class FragmentCafeUI(
    context: Context,
) : FragmentMainBasicUI(context), ScrollCallbacksExtended {

    private val rootView: View
    /**
     * Left public so the owning fragment can attach its adapter after construction.
     */
    lateinit var recyclerView: ListItem
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var contentLayout: ViewGroup
    private lateinit var toolbar: ToolbarSimpleUI

    init {
        val padding = context.dip(8)
        val doublePadding = context.dip(16)

        val statusBarHeight = context.getStatusBarHeight()
        // The message layout sits at 70% of the screen height, below the status bar
        val top = (context.resources.displayMetrics.heightPixels * 0.7f).toInt() + statusBarHeight

        val root = context.frameLayout {
            backgroundColorResource = ColorRes.colorBackground

            // Children of the frame are stacked in the order added, so later views draw over the
            // list.
            ankoView({ ObservableListItem(it) }, 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                setScrollViewCallbacks(this@FragmentCafeUI)
                clipToPadding = false
                // Sets all four sides first; the next line then replaces only the bottom, so
                // swapping the two lines would drop the pageStore part.
                this.padding = padding
                // For example, with pageStore at 120px and 8dp worth 24px, the bottom padding
                // becomes 144px.
                bottomPadding = pageStore.value + padding

                // Only the new value is used; the old one is ignored, and the same 8dp margin is
                // added each time.
                pageStore.observe { old, new ->
                    bottomPadding = new + padding
                }

                addItemDecoration(DividerItemDecoration(context, 1).apply {
                    this.dividerHeight = dip(1)
                    this.setDivider(ColorDrawable(0x40909095))
                    setMargins(doublePadding, doublePadding, doublePadding, doublePadding)
                })
            }.lparams(width = matchParent, height = matchParent) {
                // Unlike the activity layout, this margin also counts the status bar, so the list
                // starts below both the status bar and a 56dp band.
                topMargin = dip(56) + statusBarHeight
            }.also {
                recyclerView = it
            }

            ankoView({
                MaterialProgressBar(it).apply {
                    setIndeterminateDrawable(IndeterminateProgressDrawable(it, 2f, true, 0f, false))
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                // Starts hidden, as does the message block below it.
                visibility = View.GONE
            }.lparams {
                gravity = Gravity.CENTER
                bottomMargin = dip(64)
            }.also {
                progressBar = it
            }

            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE
                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = ResourceIds.messageText
                }.lparams(width = wrapContent, height = wrapContent)
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL
                // For example, a 2000px tall screen with an 80px status bar gives a top margin of
                // 1400 + 80 = 1480px.
                topMargin = top
            }.also {
                contentLayout = it
            }

        }

        // Called after the other children are built so the toolbar is added last; the returned
        // toolbar is kept for the scroll updates below.
        toolbar = addToFrameLayout(root, ToolbarSimpleUI(context, context.getString(ResourceIds.titleText)))

        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

    override fun createView(): View = rootView

    override fun onDownMotionEvent() {

    }

    override fun onScrollChanged(scrollY: Int) {
        // Any offset above zero passes true; only an offset of zero or less passes false.
        toolbar.setToolbarVisible(scrollY > 0)
    }
}

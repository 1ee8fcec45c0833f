/*
 * Builds the notations screen's view tree in code: a full-size frame holding a scrolling list, a
 * centred progress spinner and a centred message block, with a simple toolbar added last so it is
 * drawn above them. The list reports its scroll position back to this object, which tells the
 * toolbar whether the list has moved away from the top. All views are made once in the
 * initializer, and createView hands back that same root on every call.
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
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import extensions.getStatusBarHeight
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ActivityNotationUI( context: Context) : BaseAnkoView(context), ScrollCallbacksExtended {

    /**
     * Root frame built in init; createView returns this same instance every time rather than
     * building a new tree.
     */
    private val rootView: View
    /**
     * Left public so the owning activity can attach its adapter once this object is constructed.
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

        // A frame stacks children in the order they are added, so each later view is drawn over
        // the earlier ones.
        val root = context.frameLayout {
            backgroundColorResource = ColorRes.colorBackground

            ankoView({ ObservableListItem(it) }, 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                setScrollViewCallbacks(this@ActivityNotationUI)
                // With clipping off, rows scroll through the top padding instead of being cut off
                // at its edge.
                clipToPadding = false
                topPadding = padding

                addItemDecoration(DividerItemDecoration(context, 1).apply {
                    this.dividerHeight = dip(1)
                    this.setDivider(ColorDrawable(0x40909095))
                    setMargins(doublePadding, doublePadding, doublePadding, doublePadding)
                })
            }.lparams(width = matchParent, height = matchParent) {
                // Leaves a 56dp band at the top of the frame uncovered by the list; the toolbar is
                // added at the top of the same frame further down.
                topMargin = dip(56)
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
                // For example, a 2000px tall screen with an 80px status bar puts the message block
                // 1400 + 80 = 1480px from the top of the frame.
                topMargin = top
            }.also {
                contentLayout = it
            }

        }

        // Added after the other children so it is drawn on top of the list rather than under it.
        toolbar = ToolbarSimpleUI(context, context.getString(ResourceIds.titleText)).also {
            root.addView(it.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))
        }

        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

    override fun createView(): View = rootView

    override fun onDownMotionEvent() {

    }

    override fun onScrollChanged(scrollY: Int) {
        // Any offset above zero, even 1px, passes true; only an offset of zero or less passes
        // false.
        toolbar.setToolbarVisible(scrollY > 0)
    }
}

/*
 * Builds a header row with a centered title whose leading icon shows whether the element comes
 * from the server or is local. The root matches the parent's width and wraps its height.
 */
package com.norletor.mahak.view.page.mng.element

import app.ui.base.BaseAnkoView
import internals.ViewInternals
import layout.dip
import layout.drawableStartResId
import layout.frameContainer
import layout.matchParent
import layout.padding
import layout.textStringRes
import layout.wrapContent
import app.ui.StringRes
import app.data.ResourceIds
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

class ItemElementItemTitleUI(context: Context, isServerElement: Boolean) : BaseAnkoView(context) {
    override fun createView(): View {
        return root
    }

    private val root: View

    init {
        root = context.frameContainer {
            padding = context.dip(8)

            val title = AppCompatTextView(ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)).apply {
                textStringRes = StringRes.label
                textSize = 14f

                // The only per-instance difference: the server icon when isServerElement is true,
                // otherwise the local one.
                drawableStartResId = if (isServerElement) ResourceIds.serverElementIcon else ResourceIds.localElementIcon

                gravity = Gravity.CENTER
                minHeight = context.dip(42)

            }
            ViewInternals.addView(this, title)
            // Centered horizontally with 32dp above and 16dp below, on top of the frame's 8dp
            // padding, giving 40dp of space above the text.
            title.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = context.dip(32)
                bottomMargin = context.dip(16)
            }

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

}

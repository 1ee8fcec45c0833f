/*
 * Builds a toolbar as a vertical stack: a spacer the height of the status bar, a 56 dp row with a
 * back button, and a 6 dp shadow strip. The back button calls invokeBackPressed on the context.
 * The shadow starts fully transparent and is the view handed to the base class through
 * getToolbarView. createView returns the whole stack.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import design.R
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.space

class ToolbarProfile2UI(context: Context) : ToolbarUI(context) {

    private val root: View
    private lateinit var shadow: View

    init {
        val p = context.dip(8)

        root = context.verticalLayout {
            // Fills the area behind the status bar with the toolbar color, so the icon row starts
            // beneath it.
            view {
                backgroundColorResource = R.color.toolbar_background
            }.lparams(
                matchParent,
                getStatusBarHeight(context)
            )
            linearLayout {
                backgroundColorResource = R.color.toolbar_background
                horizontalPadding = p
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarIcon) }, theme = R.style.ToolbarIcon) {
                    imageResource = R.drawable.ic_back
                    setPadding(p, p, p, p)
                    supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                    setOnClickHandler {
                        context.invokeBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
                // Flexible spacer that pushes the next icon to the end
                this.space().lparams(0, 1, 1f)
                // This second icon is GONE, so it takes no width and the row shows only the back
                // button.
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarIcon) }, theme = R.style.ToolbarIcon) {
                    imageResource = R.drawable.ic_toolbar_action
                    setPadding(p, p, p, p)
                    supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                    visibility = View.GONE
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))

            // Kept in a field because getToolbarView returns it; it is assigned inside init, so
            // the lateinit is set before any override is called on a constructed instance.
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                // Transparent but still 6 dp tall, so the stack's height stays the same whether or
                // not the shadow is showing.
                alpha = 0f
            }.lparams(
                matchParent,
                dip(6)
            )
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun getToolbarView(): View = shadow

    override fun createView(): View = root
}

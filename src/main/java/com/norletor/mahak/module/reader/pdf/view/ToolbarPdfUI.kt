/*
 * Builds the PDF reader's toolbar as a vertical stack: a 56dp bar with a back icon on top, and a
 * 6dp shadow strip under it. Tapping the icon calls invokeBackPressed on the construction context.
 * The shadow starts fully transparent, and setShadowVisible(true) is deferred with post so it runs
 * on a later main-thread pass rather than during construction. createView hands out the whole
 * stack, while getToolbarView hands out only the shadow strip.
 */
package com.norletor.mahak.module.reader.pdf.view

import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StyleRes
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.invokeBackPressed
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ToolbarPdfUI(context: Context) : ToolbarUI(context) {

    private val rootView: View
    private lateinit var shadow: View

    init {
        // Converted to pixels once; the same 8dp value pads the bar and all four sides of the
        // icon.
        val padding = context.dip(8)
        rootView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = ColorRes.toolbarBackground

                gravity = Gravity.CENTER_VERTICAL
                this.padding = padding

                // The icon style is given both as the view's default style attribute and as the
                // theme for ankoView.
                ankoView({ AppCompatImageView(it, null, StyleRes.toolbarIcon) }, StyleRes.toolbarIcon) {

                    imageResource = DrawableRes.icBack

                    setPadding(padding, padding, padding, padding)
                    setOnClickListener {
                        onBackClicked(context, it)
                    }

                }.lparams(wrapContent, wrapContent)

            }.lparams(matchParent, dip(56))

            shadow = view {
                backgroundResource = DrawableRes.toolbarShadow

                // Kept invisible until the posted setShadowVisible call runs.
                this.alpha = 0f

                post {
                    setShadowVisible(true)
                }
            }.lparams(matchParent, dip(6))

        }.also {
            // Width and height are set before the stack is attached, so the host parent gets
            // match-width, wrap-height margin params.
            it.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    private fun onBackClicked(context: Context, view: View) {
        context.invokeBackPressed()
    }

    /**
     * Returns the shadow strip, not the bar or the root stack.
     */
    override fun getToolbarView(): View = shadow

    override fun createView() = rootView
}

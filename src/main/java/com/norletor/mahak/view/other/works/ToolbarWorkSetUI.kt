/*
 * Builds a toolbar as a vertical stack: a spacer as tall as the status bar, a 56dp bar with a back
 * button, and a 6dp shadow strip that starts fully transparent. getToolbarView returns the shadow
 * strip rather than the bar, so any ToolbarUI logic that works on the toolbar view acts on that
 * strip.
 */
package com.norletor.mahak.view.other.works

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.core.ui.R
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.getStatusBarHeight
import extensions.setOnClickHandler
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

class ToolbarWorkSetUI(context: Context):ToolbarUI(context) {
    private lateinit var shadow: View
    private val rootView: View

    init {
        val pxPadding = context.dip(8)
        rootView = context.verticalLayout{
            // Spacer under the status bar
            view().lparams(matchParent, getStatusBarHeight(context))

            linearLayout {
                backgroundColorResource = R.color.toolbar_background
                padding = pxPadding
                gravity = Gravity.CENTER_VERTICAL

                val buttonTheme = R.style.ToolbarButton
                ankoView({ AppCompatImageView(it, null, buttonTheme) }, theme = buttonTheme) {
                    imageResource = R.drawable.ic_back
                    setPadding(pxPadding, pxPadding, pxPadding, pxPadding)
                    setOnClickHandler {
                        // Back is only triggered when the context is an Activity; with any other
                        // context, a tap does nothing.
                        if (context is Activity)
                            context.onBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)

            }.lparams(matchParent, dip(56))

            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                // The strip stays invisible until something raises its alpha.
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            // Height wraps its children, which is the status bar height plus 56dp plus 6dp.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View = rootView

    /**
     * This returns the shadow strip, not the bar holding the back button.
     */
    override fun getToolbarView(): View = shadow
}

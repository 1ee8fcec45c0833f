/*
 * Wraps toolbar content built by the caller in a vertical layout and adds a 6dp shadow strip below
 * it, which starts fully transparent. getToolbarView returns that shadow strip, not the custom
 * content, while createView returns the whole layout.
 */
package com.norletor.mahak.core.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import design.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

internal class ToolbarCustomUI (context: Context, customView: _LinearLayout.() -> Unit) : ToolbarUI(context) {
    private lateinit var shadow: View

    private val root: View = context.verticalLayout {
        // customView runs first, so its views sit above the shadow.
        customView()

        shadow = view {
            backgroundResource = R.drawable.toolbar_shadow

            alpha = 0f
        }.lparams(matchParent, dip(6))
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    override fun createView(): View = root

    override fun getToolbarView(): View = shadow
}

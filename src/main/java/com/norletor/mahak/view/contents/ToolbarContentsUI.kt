/*
 * Builds a vertical toolbar block: a 56dp bar with a back icon and a one-line title, followed by a
 * 6dp shadow strip. The views are created once in init, and setTitle updates the title text later.
 * The back icon sends a back press through the context. The shadow starts fully transparent and is
 * handed to the ToolbarUI base through getToolbarView.
 */
package com.norletor.mahak.view.contents

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callback.ToolbarCallback
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The callback is kept as a field, but none of the members shown here call it.
 */
class ToolbarContentsUI(
    context: Context,
    private val callback: ToolbarCallback,
) : ToolbarUI(context) {

    /**
     * This is the strip under the bar, not the bar itself, and it is what getToolbarView returns.
     */
    private lateinit var shadow: View
    private lateinit var txtTitle: TextView
    private var title: String? = null
    private val rootView: View

    init {
        val spacing = context.dip(8)

        // The outer vertical layout stacks the bar above the shadow strip.
        rootView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.toolbar_background
                gravity = Gravity.CENTER_VERTICAL
                padding = spacing

                // The ToolbarIcon style is passed both as the view's default style and as the Anko
                // theme.
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarIcon) }, theme = R.style.ToolbarIcon) {
                    imageResource = R.drawable.ic_back
                    setPadding(spacing, spacing, spacing, spacing)
                    // Tapping the icon triggers a back press on the hosting context instead of
                    // using the callback.
                    setOnClickHandler {
                        context.invokeBackPressed()
                    }
                }.lparams(width = wrapContent, height = wrapContent)

                // Zero width with weight 1 lets the title fill the space after the icon, and long
                // titles end with an ellipsis.
                txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.ToolbarTitle
                    padding = spacing
                    includeFontPadding = false
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(width = 0, height = wrapContent, weight = 1f)
            }.lparams(width = matchParent, height = dip(56))

            // The strip takes up 6dp of layout space even while it is invisible.
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                // The shadow starts fully transparent and stays that way until its alpha is
                // changed elsewhere.
                alpha = 0f
            }.lparams(width = matchParent, height = dip(6))
        }.also {
            // The block spans the parent's width, and its height wraps the 56dp bar plus the 6dp
            // strip.
            it.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View = rootView

    /**
     * The base class receives the shadow strip here, not the bar.
     */
    override fun getToolbarView(): View = shadow

    /**
     * A null value clears the title text.
     */
    fun setTitle(value: String?) {
        title = value
        txtTitle.text = value
    }
}

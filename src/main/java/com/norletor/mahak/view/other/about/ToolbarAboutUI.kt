/*
 * Builds the About screen's toolbar, a 56dp row with a back button, the screen title and a version
 * label pushed to the far end. A 6dp shadow strip sits beneath the row and starts fully
 * transparent. getToolbarView hands the base class that shadow strip rather than the row itself.
 */
package com.norletor.mahak.view.other.about

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.data.ResourceIds
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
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
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ToolbarAboutUI(context: Context) : ToolbarUI(context) {

    private lateinit var shadow: View

    private val root: View

    init {
        val spacing = context.dip(8)
        root = context.verticalLayout {
            linearLayout {
                backgroundColorResource = ColorRes.background
                padding = spacing
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, StringRes.toolbarButton) }, theme = StringRes.toolbarButton) {
                    imageResource = DrawableRes.icBack
                    setPadding(spacing, spacing, spacing, spacing)
                    // The back button triggers the context's back-press handling instead of
                    // finishing the screen directly.
                    setOnClickHandler { context.invokeBackPressed() }
                }.lparams(wrapContent, wrapContent)
                ankoView(::AppCompatTextView, theme = 0) {
                    textAppearance = StringRes.toolbarTitle
                    padding = spacing
                    includeFontPadding = false
                    // A long title is cut to one line with an ellipsis at the end.
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = ResourceIds.aboutTitle
                }.lparams(wrapContent, wrapContent)
                // The zero-width, weight-1 spacer absorbs all leftover width, pushing the version
                // label to the right edge.
                space().lparams(0, dip(1), 1f)
                ankoView(::AppCompatTextView, theme = 0) {
                    textColorResource = ColorRes.versionText
                    padding = spacing
                    includeFontPadding = false
                    // The version label shows a fixed literal, not a value read at runtime.
                    text = "2.8.31"
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))
            shadow = view {
                backgroundResource = DrawableRes.toolbarShadow
                // The shadow begins invisible, so it stays hidden until something raises its
                // alpha.
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            // The container height wraps its children, 56dp for the row plus 6dp for the shadow.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * The base class receives the shadow strip as its toolbar view, so whatever it does with that
     * view acts on the strip only.
     */
    override fun getToolbarView() = shadow

    override fun createView() = root
}

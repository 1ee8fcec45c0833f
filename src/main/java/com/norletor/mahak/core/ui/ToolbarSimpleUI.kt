/*
 * Builds a 56dp toolbar with a back button and a single-line title, followed by a 6dp shadow strip
 * that starts fully transparent. The back button forwards to context.invokeBackPressed, and
 * setTitleText can change the title later. getToolbarView returns the shadow strip rather than the
 * bar itself.
 */
package com.norletor.mahak.core.ui

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import design.R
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
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * title is the initial text, and setTitleText keeps it in step with the title shown on screen.
 */
internal class ToolbarSimpleUI constructor(context: Context, private var title: String? = null) : ToolbarUI(context) {
    /**
     * Assigned in init, so it is ready once the constructor returns.
     */
    private lateinit var txtTitle: TextView
    private lateinit var shadow: View

    private val root: View

    init {
        val padding = context.dip(8)

        root = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.toolbar_background

                horizontalPadding = padding

                gravity = Gravity.CENTER_VERTICAL

                val buttonStyle = R.style.ToolbarButton
                // The style is passed both as the view's default style attribute and as the theme
                // argument of ankoView.
                ankoView({ AppCompatImageView(it, null, buttonStyle) }, buttonStyle) {
                    imageResource = R.drawable.ic_back

                    setPadding(padding, padding, padding, padding)

                    setOnClickHandler {
                        context.invokeBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)

                // Long titles are cut to one line with an ellipsis at the end.
                txtTitle = ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.TitleText

                    horizontalPadding = padding

                    includeFontPadding = false

                    singleLine = true

                    ellipsize = TextUtils.TruncateAt.END

                    text = title
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))

            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow

                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View = root

    override fun getToolbarView(): View = shadow

    /**
     * Updates both the stored title and the visible text, and null clears the shown title.
     */
    fun setTitleText(value: String?) {
        title = value
        txtTitle.text = value
    }
}

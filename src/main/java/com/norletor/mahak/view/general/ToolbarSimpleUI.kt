/*
 * Builds a simple toolbar: a 56dp row holding a back button and a one-line title, above a 6dp
 * bottom shadow view. The shadow starts fully transparent and is exposed as contentView, so code
 * holding the toolbar can change it. setTitle keeps the stored title and the shown text in step.
 */
package com.norletor.mahak.view.general

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import extensions.setOnClick
import ir.yadgirinovin.R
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
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ToolbarSimpleUI(context: Context, private var title: String? = null) : ToolbarUI(context) {
    private lateinit var shadow: View
    private lateinit var txtTitle: TextView

    override val contentView: View get() = shadow
    override val rootView: View

    init {
        val standardSpaceSize = context.dip(8)
        rootView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.background
                padding = standardSpaceSize
                gravity = Gravity.CENTER_VERTICAL
                // The button style is passed both to the view constructor and as the ankoView
                // theme.
                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_back
                    setPadding(
                        standardSpaceSize,
                        standardSpaceSize,
                        standardSpaceSize,
                        standardSpaceSize
                    )
                    // Casts the view's context. When that context is not an Activity, the click
                    // does nothing.
                    setOnClick {
                        (context as? Activity)?.onBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
                txtTitle = textView {
                    textAppearance = R.style.TextViewAppearance_Toolbar
                    padding = standardSpaceSize
                    includeFontPadding = false
                    // Long titles stay on one line and end with an ellipsis.
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    text = title
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))
            shadow = view {
                backgroundResource = R.drawable.bg_shadow_bottom
                // Invisible until something raises its alpha.
                alpha = 0F
            }.lparams(matchParent, dip(6))
        }.apply {
            this.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Updates the stored title and the TextView. txtTitle is assigned in init, so this can be
     * called right after construction.
     */
    fun setTitle(title: String?) {
        this.title = title
        txtTitle.text = title
    }
}

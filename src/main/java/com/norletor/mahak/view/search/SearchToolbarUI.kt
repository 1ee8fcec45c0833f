/*
 * Builds a read-only toolbar that shows the current search query as text between a back icon and a
 * search icon, with a shadow strip below. Tapping the text or the search icon calls
 * listener.openSearch with the stored query and false, and setQuery replaces both the stored value
 * and the shown text. The shadow strip starts fully transparent and is exposed as contentView.
 */
package com.norletor.mahak.view.search

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.view.general.ToolbarUI
import f7.ToolbarSearchListener
import ir.yadgirinovin.R
import ji.onClickAction
import org.jetbrains.anko.backgroundColor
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

class SearchToolbarUI(context: Context, query: String?, val listener: ToolbarSearchListener) : ToolbarUI(context) {

    override val rootView: View

    private lateinit var txtQuery: TextView

    /**
     * The constructor argument is copied into a mutable property so setQuery can replace it; the
     * click handlers read this property when tapped.
     */
    private var query: String? = query

    private lateinit var shadow: View

    /**
     * Exposes the shadow strip, not the toolbar row, as this toolbar's content view.
     */
    override val contentView: View
        get() = shadow

    init {

        val spacing = context.dip(8)

        rootView = context.verticalLayout {
            linearLayout {

                backgroundColorResource = R.color.background
                padding = spacing

                gravity = Gravity.CENTER_VERTICAL

                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, theme = R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_back
                    setPadding(spacing, spacing, spacing, spacing)
                    onClickAction {
                        if (context is Activity) {
                            context.onBackPressed()
                        }
                    }
                }

                txtQuery = textView {
                    textAppearance = R.style.TextViewAppearance_Toolbar

                    backgroundColor = 0
                    padding = spacing
                    includeFontPadding = false
                    singleLine = true
                    // At build time this is the constructor's query, which matches the property's
                    // starting value.
                    text = query
                    onClickAction {
                        // The qualified property is read when the text is tapped, so a value given
                        // to setQuery later is the one passed on.
                        listener.openSearch(this@SearchToolbarUI.query, false)
                    }

                }.lparams(0, wrapContent, 1f)

                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, theme = R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_search

                    setPadding(spacing, spacing, spacing, spacing)
                    onClickAction {
                        listener.openSearch(this@SearchToolbarUI.query, false)
                    }
                }

            }.lparams(matchParent, dip(56))

            shadow = view {
                backgroundResource = R.drawable.bg_shadow_bottom
                // Starts fully transparent, so the 6dp strip takes space but shows nothing at
                // first.
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams =
                ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Updates the stored query and the displayed text together, so both taps and the display use
     * the new value.
     */
    fun setQuery(query: String?) {
        this.query = query
        txtQuery.text = query
    }

}

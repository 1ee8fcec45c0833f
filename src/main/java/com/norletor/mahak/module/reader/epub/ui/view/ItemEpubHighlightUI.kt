/*
 * Builds one row of a highlights list: a linear layout holding the highlighted excerpt and its
 * page number on a themed item background. setHighlight stores the item and fills both text views,
 * and setDarkMode switches their colors. A click on the row passes the bound highlight to
 * onItemClick.
 */
package com.norletor.mahak.module.reader.epub.ui.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import app.reader.BookHighlight
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import res.StyleRes
import theme.AttrIds

class ItemEpubHighlightUI(
    context: Context,
    private val onItemClick: (BookHighlight) -> Unit
) : BaseAnkoView(context) {
    /**
     * Read when the row is clicked, so the most recently bound item is the one delivered; while
     * null, the click does nothing.
     */
    private var highlight: BookHighlight? = null
    private lateinit var txtText: TextView
    private lateinit var txtPage: TextView
    private var darkMode = false
    private val rootView: View

    init {
        val pagePadding = context.dip(8)
        rootView = context.linearLayout {
            // Resolves the itemBackground theme attribute to a drawable resource id, falling back
            // to 0 if it is unset; the array is recycled once the id is read.
            val attrs = this.context.obtainStyledAttributes(intArrayOf(AttrIds.itemBackground))
            val resourceId = attrs.getResourceId(0, 0)
            attrs.recycle()
            setBackgroundResource(resourceId)
            gravity = Gravity.CENTER
            padding = dip(8)
            verticalPadding = dip(4)
            setOnClickListener {
                highlight?.let(onItemClick)
            }

            // The excerpt is cut to three lines with a trailing ellipsis.
            txtText = ankoView({ AppCompatTextView(it) }, theme = 0) {
                textAppearance = StyleRes.itemText
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
            }.lparams(width = matchParent, height = wrapContent)

            txtPage = ankoView({ AppCompatTextView(it) }, theme = 0) {
                textAppearance = StyleRes.itemText
                maxLines = 1
                setPadding(pagePadding, pagePadding, pagePadding, pagePadding)
                textSize = 14f
                textColorResource = ColorRes.textSecondary
            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.START
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    fun setHighlight(value: BookHighlight?) {
        highlight = value
        bindHighlight(value)
    }

    fun setDarkMode(value: Boolean) {
        darkMode = value
        applyTheme(value)
    }

    /**
     * Dark mode picks the dark primary and secondary text colors; otherwise the light ones are
     * used.
     */
    private fun applyTheme(isDarkMode: Boolean) {
        txtText.textColorResource = if (isDarkMode) ColorRes.textPrimaryDark else ColorRes.textPrimary
        txtPage.textColorResource = if (isDarkMode) ColorRes.textSecondaryDark else ColorRes.textSecondary
    }

    private fun bindHighlight(highlight: BookHighlight?) {
        if (highlight == null) {
            txtText.text = null
            txtPage.text = null
            return
        }
        txtText.text = highlight.text
        // The page is stored zero-based and shown one-based, so page 0 displays "1".
        txtPage.text = String.format("%s", highlight.page + 1)
    }
}

/*
 * Builds one row of a search-results list: the matched text and its page number in a linear layout
 * on a themed item background. setSearch stores the result and fills both views, and setDarkMode
 * switches the text colors. Clicking the row hands the bound result to onItemClick.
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
import app.reader.EpubSearch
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

class ItemEpubSearchUI(
    context: Context,
    private val onItemClick: (EpubSearch) -> Unit
) : BaseAnkoView(context) {
    /**
     * Read at click time; while null, the row ignores clicks.
     */
    private var search: EpubSearch? = null
    private lateinit var txtText: TextView
    private lateinit var txtPage: TextView
    private var darkMode = false
    private val rootView: View

    init {
        val pagePadding = context.dip(8)
        rootView = context.linearLayout {
            // Resolves the itemBackground theme attribute to a drawable resource id, or 0 if it is
            // unset, and recycles the array before applying it.
            val attrs = this.context.obtainStyledAttributes(intArrayOf(AttrIds.itemBackground))
            val resourceId = attrs.getResourceId(0, 0)
            attrs.recycle()
            setBackgroundResource(resourceId)
            gravity = Gravity.CENTER
            padding = dip(8)
            verticalPadding = dip(4)
            setOnClickListener {
                search?.let(onItemClick)
            }

            // The matched text is limited to three lines, ellipsized at the end.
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

    fun setSearch(value: EpubSearch?) {
        search = value
        bindSearch(value)
    }

    fun setDarkMode(value: Boolean) {
        darkMode = value
        applyTheme(value)
    }

    /**
     * Dark mode selects the dark primary and secondary colors; light mode uses the regular ones.
     */
    private fun applyTheme(isDarkMode: Boolean) {
        txtText.textColorResource = if (isDarkMode) ColorRes.textPrimaryDark else ColorRes.textPrimary
        txtPage.textColorResource = if (isDarkMode) ColorRes.textSecondaryDark else ColorRes.textSecondary
    }

    private fun bindSearch(search: EpubSearch?) {
        if (search == null) {
            txtText.text = null
            txtPage.text = null
            return
        }
        txtText.text = search.text
        // Pages are stored zero-based, so page 0 is shown as "1".
        txtPage.text = String.format("%s", search.page + 1)
    }
}

/*
 * Builds one search-result row in code: up to three lines of matched text above the page it was
 * found on. setSearch binds the row and setSelected swaps both text colors, while a click hands
 * the currently bound result to onItemClick. Since itemView creates the views during construction,
 * the setters work on any constructed row and can be called again when the row is reused.
 */
package com.norletor.mahak.view.reader.epub

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norletor.mahak.model.EpubSearch
import ir.yadgirinovin.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ui.MembersSection

class ItemEpubSearchUI(context: Context, private val onItemClick: (EpubSearch) -> Unit) :
    MembersSection(context) {

    private lateinit var txtText: TextView
    private lateinit var txtPage: TextView
    private var search: EpubSearch? = null
    private var selected: Boolean = false

    fun setSelected(selected: Boolean) {
        this.selected = selected
        applyColors(selected)
    }

    private fun applyColors(selected: Boolean) {
        txtText.textColorResource = if (selected) R.color.white else R.color.textPrimaryColor
        txtPage.textColorResource = if (selected) R.color.blueGray2 else R.color.blueGray5
    }

    fun setSearch(search: EpubSearch?) {
        this.search = search
        bindSearch(search)
    }

    /**
     * A null result blanks the row and makes clicks do nothing.
     */
    private fun bindSearch(search: EpubSearch?) {
        if (search == null) {
            txtText.text = null
            txtPage.text = null
        } else {
            txtText.text = search.text
            // Converts the zero-based page to one-based, so page 0 shows "1".
            txtPage.text = String.format("%s", search.page + 1)
        }
    }

    private val itemView: View = context.verticalLayout {
        val margin = context.dip(8)
        val array = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        val resourceId = array.getResourceId(0, 0)
        array.recycle()
        setBackgroundResource(resourceId)
        gravity = Gravity.CENTER
        padding = dip(8)
        // Applied after padding, so the row keeps 8dp sides and 4dp top and bottom.
        verticalPadding = dip(4)
        setOnClickListener {
            // Resolved per click, so a reused row reports the result it is bound to now.
            this@ItemEpubSearchUI.search?.let {
                onItemClick(it)
            }
        }
        txtText = textView {
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
        }.lparams(matchParent, wrapContent)

        txtPage = textView {
            maxLines = 1
            // Pads the page label 8dp on every side inside its own bounds.
            setPadding(margin, margin, margin, margin)
            textSize = 14f
            textColorResource = R.color.blueGray5
        }.lparams(wrapContent, wrapContent) {
            // Keeps the page label at the start edge instead of centered like the container.
            gravity = Gravity.START
        }
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    override val view: View
        get() = itemView

}

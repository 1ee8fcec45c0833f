/*
 * Builds one chapter-list row in code, holding a hidden indicator dot, a one-line title and a page
 * number. setChapter binds the row and setSelected recolors both texts, while a click passes the
 * currently bound chapter to onItemClick. The views are created while itemView is initialized in
 * the constructor, so the setters can run any time afterwards and again whenever the row is
 * reused.
 */
package com.norletor.mahak.view.reader.epub

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.model.EpubChapter
import drawables.circleDrawable
import ir.yadgirinovin.R
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ui.MembersSection

class ItemChapterUI(context: Context, private val onItemClick: (EpubChapter) -> Unit) :
    MembersSection(context) {

    private lateinit var imgIndicator: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtPage: TextView
    private var chapter: EpubChapter? = null
    private var selected: Boolean = false

    private fun applyColors(selected: Boolean) {
        txtTitle.textColorResource = if (selected) R.color.white else R.color.textPrimaryColor
        txtPage.textColorResource = if (selected) R.color.blueGray1 else R.color.black_80
    }

    /**
     * A null chapter blanks the row and hides the dot; clicks on the row then do nothing.
     */
    private fun bindChapter(chapter: EpubChapter?) {
        if (chapter == null) {
            imgIndicator.visibility = View.GONE
            txtTitle.text = null
            txtPage.text = null
        } else {
            // The layoutParams cast relies on txtTitle sitting inside the FrameLayout; level 1
            // gets no margin and level 3 gets 40dp.
            txtTitle.apply {
                text = chapter.title
                // Indent nested chapters by their level
                (layoutParams as FrameLayout.LayoutParams).marginStart =
                    (chapter.level - 1) * dip(20)
                // Deeper levels fade: level 1 is fully opaque, level 2 is 0.8 and level 3 is 0.6.
                alpha = 1f - (chapter.level - 1f) / 5f
                // Only top-level chapters are bold; every deeper level uses the medium appearance.
                when (chapter.level) {
                    1 -> {
                        textAppearance = R.style.TextViewAppearance_Bold
                    }
                    2 -> {
                        textAppearance = R.style.TextViewAppearance_Medium
                    }
                    else -> {
                        textAppearance = R.style.TextViewAppearance_Medium
                    }
                }
            }
            // Pages count from zero but display from one, so page 0 shows "1".
            txtPage.text = String.format("%s", chapter.page + 1)
        }
    }

    fun setChapter(chapter: EpubChapter?) {
        this.chapter = chapter
        bindChapter(chapter)
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
        applyColors(selected)
    }

    private val itemView: View = context.linearLayout {
        val indicatorSize = context.dip(9)
        // Reads the theme's selectable background; an unresolved attribute yields 0, which leaves
        // the row without a background.
        val array = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        val resourceId = array.getResourceId(0, 0)
        array.recycle()
        setBackgroundResource(resourceId)
        gravity = Gravity.CENTER_VERTICAL
        padding = dip(10)
        // Runs after padding, giving 10dp left and right but only 4dp top and bottom.
        verticalPadding = dip(4)
        setOnClickListener {
            // Reads the chapter at click time, so a reused row reports the chapter it holds now.
            this@ItemChapterUI.chapter?.let {
                onItemClick(it)
            }
        }
        imgIndicator = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
            background = circleDrawable {
                colorResource(R.color.colorPrimaryAdault)
            }
            visibility = View.GONE
        }.lparams(indicatorSize, indicatorSize)
        frameLayout {
            txtTitle = textView {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }.lparams(wrapContent, wrapContent)
        }.lparams(0, wrapContent, 1f) {
            marginEnd = dip(8)
        }
        txtPage = textView {
            minWidth = dip(48)
            gravity = Gravity.END
        }.lparams(wrapContent, wrapContent)
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    override val view: View
        get() = itemView
}

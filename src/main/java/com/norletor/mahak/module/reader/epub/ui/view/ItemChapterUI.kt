/*
 * Builds one row of a chapter list: an indicator dot, a title that takes the free width, and a
 * page number on the right, over the theme's selectable background. setChapter stores the chapter
 * and binds it, and a tap on the row hands the stored chapter to onItemClick, doing nothing while
 * it is null. The title is indented, faded and styled by chapter level, and setDarkMode switches
 * the title and page colors.
 */
package com.norletor.mahak.module.reader.epub.ui.view

import app.ui.base.BaseAnkoView
import drawable.circleDrawable
import app.reader.EpubChapter
import com.norletor.mahak.R
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class ItemChapterUI(
    context: Context,
    private val onItemClick: (EpubChapter) -> Unit
) : BaseAnkoView(context) {

    private var chapter: EpubChapter? = null
    private var darkMode = false
    private lateinit var imgIndicator: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtPage: TextView

    private val root: View

    init {
        root = context.linearLayout {
            // Reads selectableItemBackground from the theme for touch feedback. The typed array is
            // recycled once the id is read, and a missing attribute yields 0.
            val attributes = this.context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.selectableItemBackground))
            val resourceId = attributes.getResourceId(0, 0)
            attributes.recycle()
            setBackgroundResource(resourceId)
            gravity = Gravity.CENTER_VERTICAL
            val space = context.dip(9)
            horizontalPadding = dip(16)
            verticalPadding = dip(2)
            setOnClickListener {
                notifyChapterClick(this)
            }

            // Starts GONE, and a null binding keeps it GONE, so no row keeps its 9dp slot.
            imgIndicator = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                background = circleDrawable {
                    fillColorRes = R.color.chapter_indicator
                }
                visibility = View.GONE
            }.lparams(space, space)

            frameLayout {
                // The title sits in its own FrameLayout, so bindChapter can cast its layout params
                // to FrameLayout.LayoutParams to set the indent.
                txtTitle = ankoView({ AppCompatTextView(it) }, 0) {
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(wrapContent, wrapContent)
            }.lparams(0, wrapContent, 1f)
            // Stays hidden until a non-null chapter is bound.
            txtPage = ankoView({ AppCompatTextView(it) }, 0) {
                minWidth = dip(48)
                gravity = Gravity.END
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Uses the stored chapter rather than the clicked view, so clicks on an unbound row are
     * dropped.
     */
    private fun notifyChapterClick(target:View ){
        val item = chapter ?: return
        onItemClick(item)
    }

    override fun createView(): View = root

    fun setChapter(item: EpubChapter?) {
        chapter = item
        bindChapter(item)
    }

    fun setDarkMode(isDarkMode: Boolean) {
        darkMode = isDarkMode
        applyDarkMode(isDarkMode)
    }

    private fun applyDarkMode(isDarkMode: Boolean) {
        txtTitle.textColorResource = if (isDarkMode) R.color.chapter_title_dark else R.color.text_primary
        txtPage.textColorResource = if (isDarkMode) R.color.chapter_page_dark else R.color.chapter_page
    }

    private fun bindChapter(item: EpubChapter?) {
        // A null chapter blanks both texts but leaves the indent, alpha, style and page visibility
        // from the last bound chapter.
        if (item == null) {
            imgIndicator.visibility = View.GONE
            txtTitle.text = null
            txtPage.text = null
            return
        }

        txtTitle.apply {
            text = item.title
            // deeper chapters are indented and faded
            (layoutParams as FrameLayout.LayoutParams).apply {
                // Each level past 1 adds 20dp of start margin; for example, level 3 gives 40dp.
                marginStart = (item.level - 1) * dip(20)
            }
            // Alpha drops by 0.2 per level: level 1 is 1.0, level 3 is 0.6 and level 6 is 0.
            alpha = 1.0f - ((item.level.toFloat() - 1f) / 5f)
            when (item.level) {
                // textAppearance is set before textSize, so the explicit size overrides the
                // style's size. Top-level titles get one line, and all deeper ones get two.
                1 -> {
                    textAppearance = R.style.chapter_title_top_level
                    maxLines = 1
                    textSize = 17f
                }
                2 -> {
                    textAppearance = R.style.chapter_title
                    maxLines = 2
                    textSize = 15f
                }
                else -> {
                    textAppearance = R.style.chapter_title
                    maxLines = 2
                    textSize = 15f
                }
            }
        }

        // Pages are shown one-based, so page 0 displays as 1.
        val pageNoOffset = 1
        txtPage.text = String.format("%s", item.page + pageNoOffset)
        txtPage.visibility = View.VISIBLE
    }
}

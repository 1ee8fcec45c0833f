package com.norletor.mahak.view.reader.imagebook

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil3.load
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import ui.imagebook.PageActions

/**
 * The reader of landscape image books (written from ActivityReaderImageBook's calls): one page a
 * screen in a horizontal pager, the page's picture beside its text when the book shows text.
 * Turning a page tells the host, which plays that page's voice.
 */
open class ActivityReaderImageBookLandscapeUI(
    context: Context,
    private val callback: PageActions
) : ActivityReaderImageBookUI(context) {

    private val pages = mutableListOf<ImageBook.Page>()
    private var showText = true

    /** Landscape pages put picture and text side by side; the learning reader stacks them. */
    protected open val pageOrientation: Int = LinearLayout.HORIZONTAL

    /** The learning reader gives the text the larger share of the page. */
    protected open val textWeight: Float = 0.35f

    private val pager = ViewPager2(context).apply {
        setBackgroundColor(Color.BLACK)
        adapter = PageAdapter()
        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                positionState.value = position
                callback.onPageSelected(position)
            }
        })
    }

    override fun createView(): View = pager

    override fun showBook(imageBook: ImageBook) {
        // Re-showing the same book keeps the pages and the current position.
        if (book == imageBook) return
        book = imageBook
        showText = imageBook.showText != 0
        pages.clear()
        pages.addAll(imageBook.pages)
        pager.adapter?.notifyDataSetChanged()
        voiceState.value = pages.size
        if (imageBook.lastSeenPage in pages.indices) pager.setCurrentItem(imageBook.lastSeenPage, false)
    }

    override fun showPosition(position: Int) {
        if (position in pages.indices) pager.setCurrentItem(position, true)
    }

    override fun setKeepOn(keepOn: Boolean) {
        pager.keepScreenOn = keepOn
    }

    /** These readers carry no player controls: the host plays the selected voice page by page. */
    override fun showVoices(voices: List<Metadata>?) {}

    private class PageHolder(val root: LinearLayout, val image: ImageView, val text: TextView) : RecyclerView.ViewHolder(root)

    private inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {
        override fun getItemCount(): Int = pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            val text = TextView(parent.context).apply {
                setTextColor(Color.WHITE)
                textSize = 18f
                gravity = Gravity.CENTER
                val pad = (16 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            }
            val root = LinearLayout(parent.context).apply {
                orientation = pageOrientation
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val horizontal = pageOrientation == LinearLayout.HORIZONTAL
                addView(image, if (horizontal) LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f - textWeight)
                else LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f - textWeight))
                addView(text, if (horizontal) LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, textWeight)
                else LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, textWeight))
            }
            return PageHolder(root, image, text)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val page = pages[position]
            page.pics.firstOrNull()?.let { holder.image.load(it) } ?: holder.image.setImageDrawable(null)
            // Text shows only when the book shows text and the page has some.
            val text = page.text.takeIf { showText && !it.isNullOrBlank() }
            holder.text.text = text
            holder.text.visibility = if (text == null) View.GONE else View.VISIBLE
            holder.root.setOnLongClickListener {
                if (callback.isEditable()) callback.onPageRemoved(holder.bindingAdapterPosition)
                callback.isEditable()
            }
        }
    }
}

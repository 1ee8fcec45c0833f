/*
 * Shows one EPUB page as a HighlightTextView styled from EpubPrefs and connects it to the
 * ReaderCallback. setPage renders the page content, publishes the view with its position, and asks
 * for the page's highlights, which are applied before the stored search hits. While the text view
 * is attached, the preferences file is watched so theme and highlight color changes apply live.
 * Selection events and highlight removals from the text view are forwarded to the callback.
 */
package com.norletor.mahak.module.reader.epub.ui.view

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.BaseAnkoView
import base.isRtl
import epubreader.EpubViewWithPosition
import extensions.getFont
import logging.Logger
import app.reader.EpubPage
import app.reader.EpubSearch
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import app.reader.adapters.ReaderCallback
import app.ui.ColorRes
import res.FontRes
import app.epub.EpubPrefs.INSTANCE as EpubPrefs

class ItemEpubPageUI(
    context: Context,
    private val callback: ReaderCallback
) : BaseAnkoView(context), HighlightTextView.SelectionListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private var pageView: HighlightTextView
    private var page: EpubPage? = null
    private val rootView: View
    /**
     * Kept so the search hits can be laid over the text again after highlights load in bindPage.
     */
    private var searchHighlights: List<EpubSearch>? = null
    private var prefs: SharedPreferences? = context.getSharedPreferences("prefs_epub", Context.MODE_PRIVATE)

    init {
        pageView = HighlightTextView(context).apply {
            padding = dip(EpubPrefs.padding)
            textSize = EpubPrefs.textSize
            setLineSpacing(0f, EpubPrefs.lineSpace)
            val font = if (isRtl()) FontRes.rtlFont else FontRes.ltrFont
            typeface = getFont(context, font)
            userHighlightColor = EpubPrefs.highlightColor
            listener = this@ItemEpubPageUI
            // Preference listening is tied to the view's window attachment, so a detached page
            // receives no change events.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    prefs?.registerOnSharedPreferenceChangeListener(this@ItemEpubPageUI)
                }

                override fun onViewDetachedFromWindow(view: View) {
                    prefs?.unregisterOnSharedPreferenceChangeListener(this@ItemEpubPageUI)
                }
            })
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
        applyTheme(EpubPrefs.theme)
        rootView = pageView
    }

    override fun createView(): View {
        return rootView
    }

    fun setPage(value: EpubPage?) {
        // Rebinding is skipped when the new page equals the current one, so rendering and
        // highlight loading are not repeated.
        if (page != value) {
            page = value
            bindPage(value)
        }
    }

    fun setSearchHighlights(value: List<EpubSearch>?) {
        searchHighlights = value
        pageView.setSearchHighlights(value)
    }

    private fun applyTheme(theme: Int) {
        // Theme values 0 and 1 use the primary text color; any other value uses the dark variant.
        pageView.textColorResource = if (theme == 0 || theme == 1) ColorRes.textPrimary else ColorRes.textPrimaryDark
    }

    private fun bindPage(page: EpubPage?) {
        if (page == null) {
            pageView.text = null
            return
        }
        Logger.log("page ${page.position} content: ${page.content}")
        // Size, spacing, padding and theme are read again on every bind, which is how changes to
        // those preferences reach the page.
        pageView.textSize = EpubPrefs.textSize
        pageView.setLineSpacing(0f, EpubPrefs.lineSpace)
        pageView.padding = context.dip(EpubPrefs.padding)
        applyTheme(EpubPrefs.theme)
        pageView.setRenderedText(page.content, callback.styleProvider)
        // Published before highlights are requested, so the callback holds the current view and
        // page position.
        callback.lifecycleOwner.value = EpubViewWithPosition(pageView, page.position)
        // Highlights arrive through this lambda. Search hits are reapplied after them so both
        // kinds of span end up on the text.
        callback.onPageLongClick(page) { highlights ->
            pageView.setHighlights(highlights)
            pageView.setSearchHighlights(searchHighlights)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the theme and highlight color keys change the view here; the size, spacing and
        // padding keys have no effect until the next bind.
        when (key) {
            "epub_text_size" -> {
            }
            "epub_line_space" -> {
            }
            "epub_padding" -> {
            }
            "epub_theme" -> applyTheme(EpubPrefs.theme)
            "epub_highlight_color" -> pageView.userHighlightColor = EpubPrefs.highlightColor
        }
    }

    override fun onSelectionMade(textView: TextView) {
        callback.applyTextSize(textView)
    }

    override fun onSelectionCleared(textView: TextView) {
        callback.applyTextStyle(textView)
    }

    override fun onHighlightRemoved(id: Long, selStart: Int, selEnd: Int) {
        // Forwarded only while a page is bound.
        page?.let {
            callback.onHighlightRangeChanged(id, selStart, selEnd)
        }
    }
}

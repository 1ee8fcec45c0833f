/*
 * Shows one e-book page in an EpubView styled from ReaderSettings and acts as that view's text
 * listener. setPage renders a page's content, announces the view with its page position on
 * callback.pageViewEvents, then asks callback.loadHighlights for the page's highlights;
 * setSearches overlays search matches. Text selection, clicks and long clicks are forwarded to
 * callback, and changed reader preferences are applied while the view is attached to a window.
 */
package com.norletor.mahak.view.reader.epub

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norletor.mahak.model.EpubPage
import com.norletor.mahak.model.EpubSearch
import com.norletor.mahak.model.EpubViewWithPosition
import fonts.typefaceFromStyle
import ir.yadgirinovin.R
import logging.AppLogger
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import reader.EpubPageCallback
import settings.ReaderSettings
import ui.MembersSection

class ItemEpubPageUI(
    context: Context,
    private val position: Int,
    private val callback: EpubPageCallback
) : MembersSection(context), EpubView.PageTextListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    private var page: EpubPage? = null

    private var searches: List<EpubSearch>? = null
    fun getSearches(): List<EpubSearch>? {
        return searches
    }

    private var preferences: SharedPreferences? = context.getSharedPreferences(
        "Yadovin",
        Context.MODE_PRIVATE
    )

    private var pageView: EpubView = EpubView(context).apply {
        padding = dip(ReaderSettings.padding)
        textSize = ReaderSettings.textSize
        setLineSpacing(0f, ReaderSettings.lineSpacing)
        setTypeface(
            typefaceFromStyle(context, R.style.TextViewAppearance_Regular)
        )
        setUserHighlightColor(
            ReaderSettings.highlightColor
        )
        setListener(this@ItemEpubPageUI)
        // Listen to reader settings only while the page is attached
        addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                preferences?.registerOnSharedPreferenceChangeListener(this@ItemEpubPageUI)
            }

            override fun onViewDetachedFromWindow(view: View) {
                preferences?.unregisterOnSharedPreferenceChangeListener(this@ItemEpubPageUI)
            }
        })
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    /**
     * Must follow pageView's declaration, since initializers run in order and applyTheme writes to
     * pageView.
     */
    init {
        applyTheme(ReaderSettings.theme)
    }

    @SuppressLint("WrongConstant")
    private val itemView: View = pageView

    private fun bindPage(page: EpubPage?) {
        // A null page empties the view.
        if (page == null) {
            pageView.text = null
        } else {
            AppLogger.e("page " + page.position + " content: " + page.content)
            // Size, spacing and padding are re-read on every bind, since preference changes don't
            // apply them to a shown page.
            pageView.textSize = ReaderSettings.textSize
            pageView.setLineSpacing(0f, ReaderSettings.lineSpacing)
            pageView.padding = context.dip(ReaderSettings.padding)
            applyTheme(ReaderSettings.theme)
            pageView.setContent(page.content, callback.pageContentSource())
            // Posted after setContent, so receivers get a view that already holds this page's
            // text.
            callback.pageViewEvents().post(
                EpubViewWithPosition(
                    pageView,
                    page.position
                )
            )
            // Search highlights are read when the highlights arrive, so matches set through
            // setSearches while loading still show, and they are applied after the user
            // highlights.
            callback.loadHighlights(page) {
                pageView.setHighlights(it)
                pageView.setSearchHighlights(getSearches())
            }
        }
    }

    fun setPage(page: EpubPage?) {
        // Rebinding an equal page is skipped, so repeated calls don't reload content or
        // highlights; settings changed meanwhile wait for a different page.
        if (this.page != page) {
            this.page = page
            bindPage(page)
        }
    }

    fun setSearches(searches: List<EpubSearch>?) {
        this.searches = searches
        pageView.setSearchHighlights(searches)
    }

    private fun applyTheme(themeId: Int) {
        when (themeId) {
            // Themes 0 and 1 use the primary text color; every other id uses white.
            0, 1 -> {
                pageView.textColorResource = R.color.textPrimaryColor
            }
            else -> {
                pageView.textColorResource = R.color.white
            }
        }
    }

    override val view: View
        get() = itemView

    override fun onTextSelected(start: Long, end: Int, length: Int) {
        // Selections are dropped while no page is bound.
        if (page != null) {
            callback.onTextSelected(
                start,
                end, length,
            )
        }
    }

    override fun onTextClick(textView: TextView) {
        callback.onTextClick(textView)
    }

    override fun onTextLongClick(textView: TextView) {
        callback.onTextLongClick(textView)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String
    ) {
        // Highlight color and theme changes restyle the shown page at once; the other listed keys
        // take effect only on the next bind.
        when (key) {
            "epub_line_space", "epub_padding", "epub_text_size" -> {
                // No immediate update for these keys
            }
            "epub_highlight_color" -> {
                pageView.setUserHighlightColor(ReaderSettings.highlightColor)
            }
            "epub_theme" -> {
                applyTheme(ReaderSettings.theme)
            }
        }
    }
}

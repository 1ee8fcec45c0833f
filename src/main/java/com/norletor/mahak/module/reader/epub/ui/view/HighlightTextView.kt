/*
 * A selectable text view for an EPUB page that puts two kinds of marks on its Spannable text. User
 * highlights are ClickableSpanItem spans colored with userHighlightColor, and search hits are
 * BackgroundColorSpan spans. Text arrives through setRenderedText, and setHighlights and
 * setSearchHighlights then decorate it; both assume the current text is Spannable. Clicking a
 * highlight opens a confirmation alert that removes the span and reports the removed range to the
 * SelectionListener, which also hears every selection change. The custom action-mode callback and
 * the context-menu override keep the system selection menu empty.
 */
package com.norletor.mahak.module.reader.epub.ui.view

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.ActionMode
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import app.data.ResourceIds
import epubstrings.EpubStrings
import logging.Logger
import markdown.LinkClickMethod
import markdown.MarkdownRenderer
import app.reader.BookHighlight
import app.reader.EpubSearch
import app.ui.ColorRes
import ui.span.ClickableSpanItem

class HighlightTextView(
    context: Context
) : AppCompatTextView(context), ClickableSpanItem.SpanClickListener {
    /**
     * Implemented by the owner to react to selection changes and to highlight removals confirmed
     * in the dialog.
     */
    interface SelectionListener {
        fun onSelectionCleared(textView: TextView)
        fun onSelectionMade(textView: TextView)
        fun onHighlightRemoved(id: Long, selStart: Int, selEnd: Int)
    }

    private val movementMethod = LinkClickMethod.getInstance()
    /**
     * Setting this recolors every highlight span already on the text, not only the ones added
     * later.
     */
    var userHighlightColor = 0
        set(value) {
            field = value
            updateHighlightColors()
        }

    var listener: SelectionListener? = null

    init {
        // Focusable but not in touch mode, so a tap alone does not give the view focus;
        // enableSelection asks for focus explicitly.
        isFocusable = true
        isFocusableInTouchMode = false
        configureSelection()
    }

    private fun configureSelection() {
        setTextIsSelectable(true)
        setMovementMethod(movementMethod)
        setCustomSelectionActionModeCallback(SelectionCallback())
    }

    /**
     * Each span gets the new color and is set again over its own stored start and end, so the text
     * is told about a change over that range.
     */
    private fun updateHighlightColors() {
        val content = text
        if (content is Spannable) {
            val end = content.length
            content.getSpans(0, end, ClickableSpanItem::class.java)?.forEach {
                it.setColor(userHighlightColor)
                content.setSpan(it, it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Adds spans in list order without removing existing ones; addHighlight skips entries with an
     * empty or reversed range.
     */
    fun setHighlights(highlights: List<BookHighlight>) {
        for (highlight in highlights) {
            addHighlight(highlight.clientId, highlight.startPosition, highlight.endPosition)
        }
    }

    /**
     * A non-empty list replaces every BackgroundColorSpan on the text with one span per hit,
     * covering position to position plus query length. For example, position 10 with query "abc"
     * covers 10..13. The color is the view's selection highlight color. A null or empty list only
     * removes the existing background spans.
     */
    fun setSearchHighlights(list: List<EpubSearch>?) {
        if (text.isEmpty()) return
        val content = text
        if (content is Spannable) {
            val spannable = content as Spannable
            if (list != null && list.isNotEmpty()) {
                spannable.getSpans(0, spannable.length, BackgroundColorSpan::class.java)?.forEach { spannable.removeSpan(it) }
                Logger.log("text length: ${text.length}")
                for (search in list) {
                    Logger.log("query position: ${search.position}")
                    spannable.setSpan(BackgroundColorSpan(highlightColor), search.position, search.position + search.query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                val existingSpans = spannable.getSpans(0, spannable.length, BackgroundColorSpan::class.java)
                if (existingSpans != null) {
                    for (i in existingSpans.indices) {
                        spannable.removeSpan(existingSpans[i])
                    }
                }
            }
        }
    }

    fun enableSelection() {
        // Wrapped in runCatching, so any exception from the selection or focus calls is swallowed.
        runCatching {
            setTextIsSelectable(true)
            setMovementMethod(movementMethod)
            requestFocus()
        }
    }

    fun disableSelection() {
        runCatching {
            setTextIsSelectable(false)
            setMovementMethod(null)
            clearFocus()
        }
    }

    /**
     * Selection is switched off while the text is swapped, then restored. If the view had focus
     * before, full selection is re-enabled and focus is requested again; otherwise only
     * selectability comes back. Spanned input goes to the renderer, and anything else, including
     * null, clears the text.
     */
    fun setRenderedText(sequence: CharSequence?, markown: MarkdownRenderer) {
        val shouldEnable = hasFocus()
        setTextIsSelectable(false)
        if (sequence is Spanned) {
            markown.setSpanned(this, sequence)
        } else {
            text = null
        }
        if (shouldEnable) {
            enableSelection()
        } else {
            setTextIsSelectable(true)
        }
    }

    /**
     * Requires the current text to be Spannable, otherwise the cast throws. A range whose start is
     * not below its end, such as 5..5, adds nothing.
     */
    fun addHighlight(id: Long, start: Int, end: Int) {
        Logger.log("highlight selection start: $start, end: $end")
        if (start >= end) return

        (text as Spannable).setSpan(
            ClickableSpanItem(id, userHighlightColor, start, end, this),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun removeHighlightAt(id: Long, start: Int, end: Int) {
        val content = text as Spannable
        // Only the highlight with exactly this range is removed, and the span's own bounds are
        // reported.
        val spans = content.getSpans(start, end, ClickableSpanItem::class.java)
        val span = spans?.firstOrNull { it.start == start && it.end == end }
        if (span != null) {
            content.removeSpan(span)
            listener?.onHighlightRemoved(id, span.start, span.end)
        }
    }

    /**
     * The positive action removes exactly the clicked range; onSpanClick builds the alert itself
     * through the alert helper.
     */
    private fun buildHighlightDialog(id: Long, start: Int, end: Int, alertBuilder: AlertDialog.AlertDialogBuilder) {
        alertBuilder.apply {
            titleRes = EpubStrings.removeHighlightTitle
            messageRes = EpubStrings.removeHighlightMessage
            setPositiveTextRes(ResourceIds.remove)
            positiveColor = ColorRes.deleteAction
            positiveCallback = {
                removeHighlightAt(id, start, end)
            }
        }
    }

    /**
     * Called through the SpanClickListener interface by a ClickableSpanItem from addHighlight,
     * which gets this view as its listener.
     */
    override fun onSpanClick(id: Long, start: Int, end: Int) {
        alert {
            buildHighlightDialog(id, start, end, this)
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        Logger.log("on selection changed start: $selStart end: $selEnd")
        // Counts as a selection only when start is non-negative and below end. So 3..7 reports a
        // selection, while 4..4 or -1..-1 reports it cleared.
        if (selStart in 0..<selEnd) {
            listener?.onSelectionMade(this)
        } else {
            listener?.onSelectionCleared(this)
        }
    }

    /**
     * Keeps the selection action mode alive with an empty menu. Creation clears the menu and
     * returns true, preparation clears it again and reports no update, and no item click is
     * handled.
     */
    private class SelectionCallback : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            Logger.log("onCreateActionMode")
            menu.clear()
            return true
        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            Logger.log("onPrepareActionMode")
            menu.clear()
            return false
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            Logger.log("onActionItemClicked")
            return false
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
            Logger.log("onDestroyActionMode")
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?) {
        super.onCreateContextMenu(menu)
        // While text is selected, the context menu built by the superclass is emptied.
        if (hasSelection()) {
            menu?.clear()
        }
    }

}

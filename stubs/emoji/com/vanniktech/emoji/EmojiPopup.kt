// Stand-in for com.vanniktech.emoji.EmojiPopup (vanniktech emoji is not served), written from the app's calls: a panel
// of emoji (the Unicode emoticon and transport blocks) shown at the bottom of rootView in place of the soft
// keyboard. A tapped emoji is inserted at editText's cursor, the backspace key deletes before it, and the listeners
// hear of it; the soft keyboard's opening and closing are told from the height rootView loses to it.
package com.vanniktech.emoji

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EmojiPopup(
    private val rootView: View,
    private val editText: EditText,
    private val theming: EmojiTheming,
    keyboardAnimationStyle: Int,
    private val onEmojiPopupShownListener: () -> Unit,
    private val onSoftKeyboardCloseListener: () -> Unit,
    private val onSoftKeyboardOpenListener: (Int) -> Unit,
    private val onEmojiBackspaceClickListener: () -> Unit,
    private val onEmojiClickListener: (Emoji) -> Unit,
    private val onEmojiPopupDismissListener: () -> Unit
) {
    private val context: Context = rootView.context
    private val density = context.resources.displayMetrics.density
    private val popup = PopupWindow(createPanel(), ViewGroup.LayoutParams.MATCH_PARENT, (260 * density).toInt())
    private var keyboardHeight = 0

    private val keyboardWatcher = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val height = rootView.rootView.height - visible.bottom
        // Less than 100dp missing is a navigation bar, not a keyboard.
        val open = if (height > 100 * density) height else 0
        if (open != keyboardHeight) {
            keyboardHeight = open
            if (open > 0) onSoftKeyboardOpenListener(open) else onSoftKeyboardCloseListener()
        }
    }

    init {
        popup.animationStyle = keyboardAnimationStyle
        popup.setOnDismissListener { onEmojiPopupDismissListener() }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardWatcher)
    }

    /** Shows the panel in place of the soft keyboard, or hides it and brings the keyboard back. */
    fun toggle() {
        val input = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (popup.isShowing) {
            popup.dismiss()
            editText.requestFocus()
            input.showSoftInput(editText, 0)
        } else {
            input.hideSoftInputFromWindow(editText.windowToken, 0)
            if (keyboardHeight > 0) popup.height = keyboardHeight
            popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
            onEmojiPopupShownListener()
        }
    }

    /**
     * Unlike the library's popup, which pages emoji by category under a tab bar with a
     * recent-emoji page, this panel is one backspace row over a single grid of the two Unicode
     * blocks.
     */
    private fun createPanel(): View {
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        panel.setBackgroundColor(theming.backgroundColor)
        val backspace = TextView(context).apply {
            text = "⌫"
            textSize = 22f
            gravity = Gravity.CENTER
            setTextColor(theming.primaryColor)
            setOnClickListener {
                editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                onEmojiBackspaceClickListener()
            }
        }
        panel.addView(backspace, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (40 * density).toInt()))
        panel.addView(View(context).apply { setBackgroundColor(theming.dividerColor) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, density.toInt().coerceAtLeast(1)))
        val grid = RecyclerView(context)
        grid.layoutManager = GridLayoutManager(context, 8)
        grid.adapter = EmojiGridAdapter()
        panel.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return panel
    }

    private fun insert(emoji: Emoji) {
        val start = editText.selectionStart.coerceAtLeast(0)
        val end = editText.selectionEnd.coerceAtLeast(0)
        editText.text.replace(minOf(start, end), maxOf(start, end), emoji.unicode)
        onEmojiClickListener(emoji)
    }

    private inner class EmojiGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = EMOJI.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context).apply {
                textSize = 26f
                gravity = Gravity.CENTER
                setTextColor(theming.textColor)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * density).toInt())
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val emoji = EMOJI[position]
            (holder.itemView as TextView).text = emoji.unicode
            // Only a click is wired to each cell, so a long press offers no skin-tone variants as
            // the library's popup does.
            holder.itemView.setOnClickListener { insert(emoji) }
        }
    }

    private companion object {
        val EMOJI: List<Emoji> = ((0x1F600..0x1F64F) + (0x1F680..0x1F6C5))
            .filter { Character.isDefined(it) }
            .map { Emoji(String(Character.toChars(it))) }
    }
}

// Host-side (src/test, the start command only): the soft keyboard. Text is typed into the focused field through the
// input connection that the field gives the keyboard (so its own TextWatchers and filters see each change, at its
// cursor), and the keyboard's action key (search, done ...) is sent the same way, to the field's editor-action listener;
// a field that gives none gets them as key events, as Android's fallback connection sends them.
package com.norletor.mahak.launcher

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

internal object Keyboard {
    private val actions = mapOf("go" to EditorInfo.IME_ACTION_GO, "search" to EditorInfo.IME_ACTION_SEARCH,
        "send" to EditorInfo.IME_ACTION_SEND, "next" to EditorInfo.IME_ACTION_NEXT, "done" to EditorInfo.IME_ACTION_DONE,
        "previous" to EditorInfo.IME_ACTION_PREVIOUS)

    /** Types [text] into the focused field (the launcher touches a field at a point first: it takes the focus). */
    fun type(root: View, text: String) {
        val connection = focused(root) ?: return
        connection.commitText(text, 1)
    }

    /** The keyboard's action key ("search", "done", "go", "send", "next", "previous") pressed in the focused field. */
    fun action(root: View, name: String) {
        val code = actions[name] ?: return println("no keyboard action \"$name\" (${actions.keys.joinToString()})")
        focused(root)?.performEditorAction(code)
    }

    /** The focused view's input connection, or for a view that gives none (an input type of TYPE_NULL) Android's
     *  fallback, which sends each typed character and the action key to it as key events. */
    private fun focused(root: View): InputConnection? {
        val view = root.findFocus() ?: return null.also { println("no view has the focus") }
        return view.onCreateInputConnection(EditorInfo()) ?: object : BaseInputConnection(view, false) {
            // Robolectric's window takes no key events from the input method: they go down the window's views
            override fun sendKeyEvent(event: KeyEvent) = root.dispatchKeyEvent(event).let { true }
        }
    }
}

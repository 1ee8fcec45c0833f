/*
 * Extensions that render markdown into a TextView, either with a given MarkdownRenderer or with
 * one renderer shared by the whole process. The shared renderer is built on first use; its options
 * get a touch listener that offers events to clickable ancestor views. Two small helpers attach
 * emphasis and typeface spans to a Spannable.
 */
package markdown

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import io.noties.markwon.core.spans.CustomTypefaceSpan

/**
 * Set once by getLastTextDisplay and reused by every later setMarkdownTextWithLinks call.
 */
private var lastTextDisplay: MarkdownRenderer? = null

// Shared renderer, created once with the listener of the first caller.
private fun getLastTextDisplay(context: Context, listener: LinkClickMethod.OnLinkTouchListener): MarkdownRenderer {
    val current = lastTextDisplay
    if (current != null) {
        return current
    }
    // Checked again under the lock, so two threads racing on the first call still build one
    // renderer.
    return synchronized(MarkdownRenderer::class.java) {
        if (lastTextDisplay == null) {
            // Uses the application context, so the cached renderer does not keep the caller's
            // context.
            lastTextDisplay = MarkdownRenderer(context.applicationContext) {
                (it as MarkdownRenderer.Options).imageLoader = listener
            }
        }
        lastTextDisplay!!
    }
}

fun TextView.setMarkdownText(markdown: MarkdownRenderer, text: String?) {
    // Null clears the view instead of rendering.
    if (text == null) {
        this.text = null
        return
    }
    markdown.renderer.setMarkdown(this, text)
}

fun TextView.setMarkdownTextWithLinks(text: String?) {
    if (text == null) {
        this.text = null
    } else {
        // A new listener is made on every call, but it is only used when the shared renderer does
        // not exist yet.
        getLastTextDisplay(context, object : LinkClickMethod.OnLinkTouchListener {
            override fun onLinkTouch(textView: TextView, event: MotionEvent): Boolean {
                val parent = textView.parent
                if (parent is ViewGroup) {
                    return propgateTouch(parent, event)
                }
                return false
            }
        }).renderer.setMarkdown(this, text)
    }
}

fun Spannable.applyCustomSpan(start: Int, end: Int, flags: Int) {
    setSpan(io.noties.markwon.core.spans.EmphasisSpan(), start, end, flags)
}

fun Spannable.applyTypefaceSpan(typeface: Typeface, start: Int, end: Int, flags: Int) {
    setSpan(CustomTypefaceSpan.create(typeface, true), start, end, flags)
}

// Offers the event to the clickable ancestors, outermost first.
private fun propgateTouch(parent: ViewGroup, ev: MotionEvent): Boolean {
    var propagateResult = false
    // Recursing before handling this view means the outermost ancestor handles the event first.
    if (parent.getParent() is ViewGroup) {
        propagateResult = propgateTouch(parent.getParent() as ViewGroup, ev)
    }

    // Returns true if any clickable ancestor consumed the event; ancestors that are not clickable
    // just pass the result along. If the grandparent consumes the event but the clickable parent
    // does not, the result is still true.
    return if (parent.isClickable) {
        if (parent.onTouchEvent(ev) || propagateResult) {
            true
        } else {
            propagateResult
        }
    } else {
        propagateResult
    }
}

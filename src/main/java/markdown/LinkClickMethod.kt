/*
 * A single shared movement method for text views. It records the clickable span under the finger
 * when a touch starts and clicks that span only if the touch is released over the same span.
 * Touches that did not start on a span go to the listener set through setListener. The press
 * state, the last view's hash and the bounds rect are instance fields, so every text view that
 * uses the instance shares them.
 */
package markdown

import android.graphics.RectF
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import logging.Logger
import kotlin.LazyThreadSafetyMode

/**
 * The constructor is private, so the only way to get an instance is through getInstance.
 */
class LinkClickMethod private constructor() : LinkMovementMethod() {

    /**
     * Compared with each touched view's hashCode to tell when the touches come from a different
     * view.
     */
    private var lastTextViewHash: Int = 0
    /**
     * findSpanAt reuses this rect on every call, so it only ever holds the bounds of the line
     * tested last.
     */
    private val lineBounds = RectF()
    /**
     * The span under the finger when the touch went down. It stays fixed for the rest of the
     * gesture and is cleared by resetTouch.
     */
    private var pressedSpan: ClickableSpan? = null
    private var pendingAction: PendingAction? = null
    /**
     * While true, ACTION_UP clicks nothing.
     */
    private var suppressClick: Boolean = false
    private var listener: OnLinkTouchListener? = null

    interface OnLinkTouchListener {
        fun onLinkTouch(textView: TextView, event: MotionEvent): Boolean
    }

    protected abstract class PendingAction : Runnable

    /**
     * Runs after every ACTION_UP and ACTION_CANCEL, so the next gesture starts with no pressed
     * span.
     */
    private fun resetTouch(textView: TextView) {
        this.suppressClick = false
        this.pressedSpan = null
        this.onPressChanged(textView)
    }

    /**
     * An empty hook, called when the span under the finger changes or the press is cleared.
     */
    protected fun onPressChanged(textView: TextView) {}

    protected fun dispatchUrlClick(textView: TextView, span: ClickableSpan) {
        Logger.log("dispatch url click")
        LinkSpanInfo.create(textView, span).getSpan().onClick(textView)
    }

    protected class LinkSpanInfo protected constructor(private val span: ClickableSpan, private val text: String) {

        fun getSpan(): ClickableSpan {
            return this.span
        }

        companion object {

            fun create(textView: TextView, span: ClickableSpan): LinkSpanInfo {
                val spanned = textView.text as Spanned
                // For a URLSpan the text is its url. For any other span it is the characters the
                // span covers, so a span over "here" in "see here" gives "here".
                val text = if (span is URLSpan) span.url else spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString()
                return LinkSpanInfo(span, text)
            }
        }
    }

    protected fun findSpanAt(textView: TextView, text: Spannable, event: MotionEvent): ClickableSpan? {
        val valid = this.lineBounds
        // Turns view coordinates into layout coordinates. A touch at x 50 with 10 px of left
        // padding and no scroll gives x 40.
        val x = (event.x.toInt() - textView.totalPaddingLeft) + textView.scrollX
        val y = (event.y.toInt() - textView.totalPaddingTop) + textView.scrollY
        val layout: Layout = textView.layout
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        valid.left = layout.getLineLeft(line)
        valid.top = layout.getLineTop(line).toFloat()
        valid.right = valid.left + layout.getLineWidth(line)
        valid.bottom = layout.getLineBottom(line).toFloat()
        // The offset lookup snaps to the nearest character, so without this bounds check a tap in
        // the blank space after a short line would hit that line's last span.
        if (valid.contains(x.toFloat(), y.toFloat())) {
            val clickables = text.getSpans(offset, offset, ClickableSpan::class.java)
            // If several spans cover the offset, the first one wins. Returns null if there are
            // none.
            return clickables.firstOrNull()
        }
        return null
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setListener(listener: OnLinkTouchListener): LinkClickMethod {
        this.listener = listener
        return this
    }

    override fun onTouchEvent(textView: TextView, text: Spannable, event: MotionEvent): Boolean {
        Logger.log("on touch event")
        // Auto-linking is switched off once for each new text view.
        if (lastTextViewHash != textView.hashCode()) {
            lastTextViewHash = textView.hashCode()
            textView.autoLinkMask = 0
        }
        val span = findSpanAt(textView, text, event)
        // Action 0 is ACTION_DOWN. Only the press sets pressedSpan, so later events compare
        // against the span the gesture started on.
        if (event.action == 0) {
            pressedSpan = span
        }
        // hit depends on the press, not on the current position, so a gesture that started on a
        // link stays claimed after the finger slides off it.
        val hit = pressedSpan != null
        if (!hit) {
            // The listener's return value is ignored, and the method still returns false for these
            // gestures.
            listener?.onLinkTouch(textView, event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_CANCEL -> {
                resetTouch(textView)
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Sliding onto another span, or off every span, only fires the hook. The pressed
                // span stays the same.
                if (span != pressedSpan) {
                    onPressChanged(textView)
                }
                return hit
            }
            MotionEvent.ACTION_UP -> {
                Logger.log("on touch action up")
                if (!suppressClick && hit) {
                    Logger.log("touched over clickable span")
                    // Pressing link A and releasing on link B clicks nothing. Here span equals
                    // pressedSpan, which hit shows is not null.
                    if (span == pressedSpan) {
                        dispatchUrlClick(textView, span!!)
                    }
                }
                resetTouch(textView)
            }
            else -> return false
        }
        return hit
    }

    companion object {

        /**
         * Built on the first getInstance call, under a lock, so threads calling at the same time
         * get one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

        fun getInstance(): LinkClickMethod = lazyInstance.value

        private fun createInstance(): LinkClickMethod {
            return LinkClickMethod()
        }
    }
}

/*
 * Draws a grey track, a darker segment between two thumbs and the thumbs as white circles, and
 * turns touches into tick positions. Ticks map linearly onto the track, which is inset by the
 * thumb radius from each padded edge; xOf maps a tick to x for drawing and tickAt maps x back to a
 * tick for touches. A touch down picks which thumb to drag, and each move snaps that thumb to the
 * nearest tick without letting it pass the other. The listener hears only changes made by touch,
 * never those from setRange or setTickCount.
 */
package com.norletor.mahak.module.widget.rangeslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A bar with two thumbs choosing a range of ticks (0..tickCount), as the video trimmer uses it:
 * dragging a thumb moves it to the nearest tick and reports the new range; setRange places both
 * thumbs.
 */
class RangeSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var tickCount = 1
    private var minTick = 0
    private var maxTick = 1
    /**
     * Reset to 0 on up or cancel. While both thumbs share a tick it stays 0 until moveTo sees
     * which way the finger goes.
     */
    private var dragging = 0 // 0 none, 1 the start thumb, 2 the end thumb
    private var listener: ((RangeSlider, Int, Int) -> Unit)? = null

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 4 * density }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = 4 * density }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; style = Paint.Style.STROKE; strokeWidth = 2 * density }

    /**
     * Keeps the range inside the new count: with ticks 3..8, setTickCount(5) leaves 3..5. A count
     * below 1 becomes 1.
     */
    fun setTickCount(count: Int) {
        tickCount = count.coerceAtLeast(1)
        minTick = minTick.coerceIn(0, tickCount)
        maxTick = maxTick.coerceIn(minTick, tickCount)
        invalidate()
    }

    fun setRange(min: Int, max: Int) {
        minTick = min.coerceIn(0, tickCount)
        maxTick = max.coerceIn(minTick, tickCount)
        invalidate()
    }

    fun setRangeChangeListener(listener: (view: RangeSlider, minVal: Int, maxVal: Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Inset by the thumb radius so a thumb at tick 0 or at tickCount is drawn whole inside the
     * padding.
     */
    private val trackStart get() = paddingLeft + thumbRadius
    private val trackEnd get() = width - paddingRight - thumbRadius

    private fun xOf(tick: Int) = trackStart + (trackEnd - trackStart) * tick / tickCount

    /**
     * The width is at least one pixel, so a view narrower than its thumbs does not divide by zero.
     * Example: with a track from 20 to 220 px and 10 ticks, x = 125 gives 105 / 200 * 10 = 5.25,
     * which rounds to tick 5.
     */
    private fun tickAt(x: Float): Int =
        (((x - trackStart) / (trackEnd - trackStart).coerceAtLeast(1f)) * tickCount).roundToInt().coerceIn(0, tickCount)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height fits a thumb plus 4 dp, e.g. 48 px at density 2, plus vertical padding; width
        // takes what the parent offers.
        val height = (2 * thumbRadius + 4 * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(trackStart, cy, trackEnd, cy, trackPaint)
        canvas.drawLine(xOf(minTick), cy, xOf(maxTick), cy, rangePaint)
        for (tick in intArrayOf(minTick, maxTick)) {
            canvas.drawCircle(xOf(tick), cy, thumbRadius, thumbPaint)
            canvas.drawCircle(xOf(tick), cy, thumbRadius, thumbStroke)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The thumb nearer the touch is dragged, and the start thumb wins a tie.
                dragging = if (minTick == maxTick) 0 else if (abs(event.x - xOf(minTick)) <= abs(event.x - xOf(maxTick))) 1 else 2
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = 0
        }
        return true
    }

    private fun moveTo(x: Float) {
        val tick = tickAt(x)
        val oldMin = minTick
        val oldMax = maxTick
        // When both thumbs sit on one tick, the finger's direction decides: a tick past them moves
        // the end thumb, and a tick before them moves the start thumb.
        if (dragging == 0 && minTick == maxTick && tick != minTick) dragging = if (tick > maxTick) 2 else 1
        if (dragging == 1) minTick = tick.coerceAtMost(maxTick) else if (dragging == 2) maxTick = tick.coerceAtLeast(minTick)
        // Invalidates and notifies only when a tick really changed, so moves within one tick stay
        // silent.
        if (oldMin != minTick || oldMax != maxTick) {
            invalidate()
            listener?.invoke(this, minTick, maxTick)
        }
    }
}

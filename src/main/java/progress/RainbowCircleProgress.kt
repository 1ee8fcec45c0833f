package progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * A ring that fills clockwise from the top in rainbow colours: [progress] runs from 0 (empty) to
 * 1 (full circle), [strokeWidth] is the ring's thickness in pixels.
 */
class RainbowCircleProgress(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var strokeWidth: Int = 0
        set(value) {
            field = value
            paint.strokeWidth = value.toFloat()
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paint.shader = SweepGradient(w / 2f, h / 2f, COLORS, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = strokeWidth / 2f
        oval.set(inset, inset, width - inset, height - inset)
        canvas.save()
        // The sweep starts at 3 o'clock; turning the canvas starts both the arc and the colours at 12.
        canvas.rotate(-90f, width / 2f, height / 2f)
        canvas.drawArc(oval, 0f, 360f * progress, false, paint)
        canvas.restore()
    }

    private companion object {
        val COLORS = intArrayOf(Color.RED, Color.rgb(255, 165, 0), Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.rgb(143, 0, 255), Color.RED)
    }
}

inline fun ViewManager.rainbowCircleProgress(theme: Int = 0, init: RainbowCircleProgress.() -> Unit = {}): RainbowCircleProgress =
    ankoView({ RainbowCircleProgress(it) }, theme, init)

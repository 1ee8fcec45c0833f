package com.norletor.mahak.module.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose picture is clipped to a circle ([isCircle]) or to a rectangle with rounded
 * corners of [radius] pixels, inside its padding. The background is drawn unclipped.
 */
open class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var radius = 0f
        set(value) {
            field = value
            invalidate()
        }

    var isCircle = false
        set(value) {
            field = value
            invalidate()
        }

    private val clip = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        if (!isCircle && radius <= 0f) {
            super.onDraw(canvas)
            return
        }
        bounds.set(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
        )
        val r = if (isCircle) minOf(bounds.width(), bounds.height()) / 2 else radius
        clip.reset()
        clip.addRoundRect(bounds, r, r, Path.Direction.CW)
        val count = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}

package drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * A bitmap over a solid [color]: the bitmap spans the bounds' width at its own aspect ratio from the
 * top, and the color fills the bounds behind it (the classroom profile's background).
 */
class WrappedBitmapDrawable(private val bitmap: BitmapDrawable, @ColorInt private val color: Int) : Drawable() {

    private val paint = Paint().apply { color = this@WrappedBitmapDrawable.color }

    override fun draw(canvas: Canvas) {
        val b = bounds
        canvas.drawRect(b, paint)
        val w = bitmap.intrinsicWidth
        val h = bitmap.intrinsicHeight
        if (w <= 0 || h <= 0) return
        bitmap.setBounds(b.left, b.top, b.right, b.top + b.width() * h / w)
        bitmap.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        bitmap.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        bitmap.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

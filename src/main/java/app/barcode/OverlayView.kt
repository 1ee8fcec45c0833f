package app.barcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

/**
 * The QR scanner's overlay over the camera preview, written from its callers (BarcodeAnalyzer,
 * ActivityQRScannerUI): the square frame a code must lie in ([frameRect]) and the overlay's own
 * bounds ([viewBound]), both in view pixels and updated in place on layout, so an analyzer made
 * before the layout reads them; outside the frame the preview is dimmed.
 */
class OverlayView(context: Context) : View(context) {
    val frameRect = Rect()
    val viewBound = Rect()
    private val dim = Paint().apply { color = 0x99000000.toInt() }
    private val border = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewBound.set(0, 0, w, h)
        val side = minOf(w, h) * 7 / 10
        frameRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        val f = frameRect
        canvas.drawRect(0f, 0f, width.toFloat(), f.top.toFloat(), dim)
        canvas.drawRect(0f, f.bottom.toFloat(), width.toFloat(), height.toFloat(), dim)
        canvas.drawRect(0f, f.top.toFloat(), f.left.toFloat(), f.bottom.toFloat(), dim)
        canvas.drawRect(f.right.toFloat(), f.top.toFloat(), width.toFloat(), f.bottom.toFloat(), dim)
        canvas.drawRect(f, border)
    }
}

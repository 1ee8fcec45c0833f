// Stand-in for com.ortiz.touchview.TouchImageView (not served), written from the app's calls: an ImageView whose
// picture is fitted to the view and can be zoomed (pinch, or double tap to doubleTapScale and back) and, while
// zoomed, dragged within its bounds. A double-tap listener set by the app hears the taps first.
package com.ortiz.touchview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

open class TouchImageView(context: Context) : AppCompatImageView(context) {

    var isZoomEnabled = true
    var doubleTapScale = 2f
    private val minZoom = 1f
    private val maxZoom = 4f

    /** 1 when the picture just fits the view. */
    protected var currentZoom = 1f
        private set
    private val zoomMatrix = Matrix()
    private var doubleTapListener: GestureDetector.OnDoubleTapListener? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent) = doubleTapListener?.onSingleTapConfirmed(e) ?: performClick()

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (doubleTapListener?.onDoubleTap(e) == true || !isZoomEnabled) return true
            val target = if (currentZoom > minZoom) minZoom else doubleTapScale.coerceIn(minZoom, maxZoom)
            zoomBy(target / currentZoom, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (currentZoom <= minZoom) return false
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener?) {
        doubleTapListener = listener
    }

    fun isZoomed(): Boolean = currentZoom != 1f

    fun isAtMinZoom(): Boolean = currentZoom <= minZoom

    fun resetZoom() {
        currentZoom = 1f
        zoomMatrix.reset()
        applyMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Called from ImageView's constructor before this class is set up.
        @Suppress("SENSELESS_COMPARISON")
        if (zoomMatrix != null) resetZoom()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyMatrix()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isZoomEnabled) scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        val zoom = (currentZoom * factor).coerceIn(minZoom, maxZoom)
        zoomMatrix.postScale(zoom / currentZoom, zoom / currentZoom, focusX, focusY)
        currentZoom = zoom
        applyMatrix()
    }

    /** Fits the picture into the view, then applies the zoom and pan, kept so the picture covers what it can. */
    private fun applyMatrix() {
        val picture = drawable ?: return
        if (width == 0 || height == 0 || picture.intrinsicWidth <= 0 || picture.intrinsicHeight <= 0) return
        val fit = Matrix()
        fit.setRectToRect(
            RectF(0f, 0f, picture.intrinsicWidth.toFloat(), picture.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        val bounds = RectF(0f, 0f, picture.intrinsicWidth.toFloat(), picture.intrinsicHeight.toFloat())
        val total = Matrix(fit).apply { postConcat(zoomMatrix) }
        total.mapRect(bounds)
        val dx = if (bounds.width() <= width) width / 2f - bounds.centerX() else (-bounds.left).coerceAtMost(0f).coerceAtLeast(width - bounds.right)
        val dy = if (bounds.height() <= height) height / 2f - bounds.centerY() else (-bounds.top).coerceAtMost(0f).coerceAtLeast(height - bounds.bottom)
        zoomMatrix.postTranslate(dx, dy)
        total.postTranslate(dx, dy)
        imageMatrix = total
    }
}

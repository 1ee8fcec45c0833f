// Stand-in for ir.afraapps.widget.cropiew.CropImageView (not served), written from the app's calls: an image view
// that loads a picture from a Uri, shows a crop frame over it (moved by dragging inside, resized from its corners or
// by pinching, kept to an aspect ratio when fixed) and writes the framed part, rotated and colour-filtered as shown,
// scaled to fit the given maximum size, as a JPEG to the output Uri.
package ir.afraapps.widget.cropiew

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.min

class CropImageView(context: Context) : AppCompatImageView(context) {

    enum class Guidelines { OFF, ON }

    fun interface OnSetImageUriCompleteListener {
        fun onSetImageUriComplete(view: CropImageView, uri: Uri?, error: Exception?)
    }

    fun interface OnCropImageCompleteListener {
        fun onCropImageComplete(view: CropImageView, result: CropResult)
    }

    class CropResult(val uri: Uri?, val error: Exception?) {
        val isSuccessful: Boolean get() = error == null
    }

    var guidelines = Guidelines.OFF
        set(value) { field = value; invalidate() }

    private var bitmap: Bitmap? = null
    private var fixedAspectRatio = false
    private var aspectX = 1
    private var aspectY = 1
    private var multiTouchEnabled = false
    private var centerMoveEnabled = true
    private var showCropOverlay = true
    private var customOutputUri: Uri? = null
    private var colorFilter: ColorFilter? = null
    private var imageListener: OnSetImageUriCompleteListener? = null
    private var cropListener: OnCropImageCompleteListener? = null

    private val frame = RectF()
    private val imageBounds = RectF()
    private val main = Handler(Looper.getMainLooper())
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val touchSlop = 24 * resources.displayMetrics.density
    private var dragCorner = -1
    private var dragging = false
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setFixedAspectRatio(fixed: Boolean) {
        fixedAspectRatio = fixed
        resetFrame()
    }

    fun setAspectRatio(x: Int, y: Int) {
        if (x <= 0 || y <= 0) return
        aspectX = x
        aspectY = y
        fixedAspectRatio = true
        resetFrame()
    }

    fun setMultiTouchEnabled(enabled: Boolean) { multiTouchEnabled = enabled }

    fun setCenterMoveEnabled(enabled: Boolean) { centerMoveEnabled = enabled }

    fun setShowCropOverlay(show: Boolean) { showCropOverlay = show; invalidate() }

    fun setCustomOutputUri(uri: Uri?) { customOutputUri = uri }

    fun setOnSetImageUriCompleteListener(listener: OnSetImageUriCompleteListener?) { imageListener = listener }

    fun setOnCropImageCompleteListener(listener: OnCropImageCompleteListener?) { cropListener = listener }

    override fun setColorFilter(cf: ColorFilter?) {
        colorFilter = cf
        super.setColorFilter(cf)
    }

    /** Decodes [uri] off the main thread (at most 2048 px a side), then shows it and tells the listener. */
    fun setImageUriAsync(uri: Uri?) {
        Thread {
            val result = runCatching {
                requireNotNull(uri) { "No image uri" }
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
                var sample = 1
                while (bounds.outWidth / sample > MAX_DECODE || bounds.outHeight / sample > MAX_DECODE) sample *= 2
                val options = BitmapFactory.Options().apply { inSampleSize = sample }
                context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
                    ?: throw IllegalArgumentException("Cannot decode $uri")
            }
            main.post {
                result.onSuccess { setBitmap(it) }
                imageListener?.onSetImageUriComplete(this, uri, result.exceptionOrNull() as? Exception
                    ?: result.exceptionOrNull()?.let { Exception(it) })
            }
        }.start()
    }

    /** Turns the picture by [degrees] clockwise. */
    fun rotateImage(degrees: Int) {
        val source = bitmap ?: return
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        setBitmap(Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true))
    }

    /** Writes the framed part as a JPEG to [outputUri] (or the custom output uri) off the main thread. */
    fun saveCroppedImageAsync(maxWidth: Int, maxHeight: Int, outputUri: Uri? = customOutputUri) {
        val source = bitmap
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        val area = RectF(frame).apply { offset(-paddingLeft.toFloat(), -paddingTop.toFloat()) }
        inverse.mapRect(area)
        val filter = colorFilter
        Thread {
            val result = runCatching {
                requireNotNull(source) { "No image" }
                val uri = requireNotNull(outputUri) { "No output uri" }
                val left = area.left.toInt().coerceIn(0, source.width - 1)
                val top = area.top.toInt().coerceIn(0, source.height - 1)
                val width = area.width().toInt().coerceIn(1, source.width - left)
                val height = area.height().toInt().coerceIn(1, source.height - top)
                val ratio = min(1f, min(maxWidth.toFloat() / width, maxHeight.toFloat() / height))
                val out = Bitmap.createBitmap((width * ratio).toInt().coerceAtLeast(1), (height * ratio).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(out)
                canvas.scale(ratio, ratio)
                canvas.drawBitmap(source, -left.toFloat(), -top.toFloat(), Paint(Paint.FILTER_BITMAP_FLAG).apply { colorFilter = filter })
                (if (uri.scheme == "file") java.io.File(uri.path!!).outputStream() else context.contentResolver.openOutputStream(uri)).use { stream ->
                    out.compress(Bitmap.CompressFormat.JPEG, 90, requireNotNull(stream) { "Cannot write $uri" })
                }
                uri
            }
            main.post {
                cropListener?.onCropImageComplete(this, CropResult(result.getOrNull(), result.exceptionOrNull()?.let { it as? Exception ?: Exception(it) }))
            }
        }.start()
    }

    private fun setBitmap(value: Bitmap) {
        bitmap = value
        setImageBitmap(value)
        post { resetFrame() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { resetFrame() }
    }

    /** The frame as large as the shown picture allows, centred, at the aspect ratio when fixed. */
    private fun resetFrame() {
        val source = bitmap ?: return
        imageBounds.set(0f, 0f, source.width.toFloat(), source.height.toFloat())
        imageMatrix.mapRect(imageBounds)
        imageBounds.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        frame.set(imageBounds)
        if (fixedAspectRatio) {
            val ratio = aspectX.toFloat() / aspectY
            if (frame.width() / frame.height() > ratio) frame.inset((frame.width() - frame.height() * ratio) / 2, 0f)
            else frame.inset(0f, (frame.height() - frame.width() / ratio) / 2)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showCropOverlay || bitmap == null || frame.isEmpty) return
        val outside = Path().apply {
            addRect(imageBounds, Path.Direction.CW)
            addRect(frame, Path.Direction.CCW)
        }
        paint.style = Paint.Style.FILL
        paint.color = Color.argb(119, 0, 0, 0)
        canvas.drawPath(outside, paint)
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        paint.strokeWidth = 2 * resources.displayMetrics.density
        canvas.drawRect(frame, paint)
        if (guidelines == Guidelines.ON) {
            paint.strokeWidth = resources.displayMetrics.density / 2
            for (i in 1..2) {
                val x = frame.left + frame.width() * i / 3
                val y = frame.top + frame.height() * i / 3
                canvas.drawLine(x, frame.top, x, frame.bottom, paint)
                canvas.drawLine(frame.left, y, frame.right, y, paint)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragCorner = corners().indexOfFirst { (x, y) -> abs(x - event.x) < touchSlop && abs(y - event.y) < touchSlop }
                dragging = dragCorner >= 0 || (centerMoveEnabled && frame.contains(event.x, event.y))
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (multiTouchEnabled && event.pointerCount == 2) {
                lastSpan = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (multiTouchEnabled && event.pointerCount == 2 && lastSpan > 0) {
                    val span = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                    scaleFrame(span / lastSpan)
                    lastSpan = span
                } else if (dragging) {
                    if (dragCorner >= 0) resizeFrame(event.x, event.y) else moveFrame(event.x - lastX, event.y - lastY)
                    lastX = event.x
                    lastY = event.y
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { dragging = false; lastSpan = 0f }
        }
        return true
    }

    private fun corners() = listOf(frame.left to frame.top, frame.right to frame.top, frame.right to frame.bottom, frame.left to frame.bottom)

    private fun moveFrame(dx: Float, dy: Float) {
        val x = dx.coerceIn(imageBounds.left - frame.left, imageBounds.right - frame.right)
        val y = dy.coerceIn(imageBounds.top - frame.top, imageBounds.bottom - frame.bottom)
        frame.offset(x, y)
    }

    private fun resizeFrame(x: Float, y: Float) {
        val minSize = touchSlop * 2
        val fixedX = if (dragCorner == 0 || dragCorner == 3) frame.right else frame.left
        val fixedY = if (dragCorner <= 1) frame.bottom else frame.top
        var width = abs(x.coerceIn(imageBounds.left, imageBounds.right) - fixedX).coerceAtLeast(minSize)
        var height = abs(y.coerceIn(imageBounds.top, imageBounds.bottom) - fixedY).coerceAtLeast(minSize)
        if (fixedAspectRatio) {
            val ratio = aspectX.toFloat() / aspectY
            if (width / height > ratio) width = height * ratio else height = width / ratio
        }
        val left = if (fixedX == frame.right) fixedX - width else fixedX
        val top = if (fixedY == frame.bottom) fixedY - height else fixedY
        val next = RectF(left, top, left + width, top + height)
        if (imageBounds.contains(next)) frame.set(next)
    }

    private fun scaleFrame(factor: Float) {
        val next = RectF(frame)
        val dx = frame.width() * (factor - 1) / 2
        val dy = frame.height() * (factor - 1) / 2
        next.inset(-dx, -dy)
        if (imageBounds.contains(next) && next.width() > touchSlop * 2 && next.height() > touchSlop * 2) frame.set(next)
    }

    private companion object {
        const val MAX_DECODE = 2048
    }
}

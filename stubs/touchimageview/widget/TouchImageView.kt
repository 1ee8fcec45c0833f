// Stand-in for the app's widget.TouchImageView (missing from the first commit; the gallery screen is its only
// caller), written from that screen's calls: the zoomable image (com.ortiz.touchview.TouchImageView) that, when not
// zoomed, can be dragged away; the listener hears how far and along which axis, and when the drag ends.
package widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import kotlin.math.abs

class TouchImageView(context: Context) : com.ortiz.touchview.TouchImageView(context) {

    enum class Direction { NONE, Vertical, Horizontal }

    interface OnTouchImageViewListener {
        fun onMove(distance: Float, type: Direction)
        fun onMoveEnd()
    }

    private var listener: OnTouchImageViewListener? = null
    private var direction = Direction.NONE
    private var downX = 0f
    private var downY = 0f
    private val slop = 16 * resources.displayMetrics.density

    fun setOnTouchImageViewListener(listener: OnTouchImageViewListener) {
        this.listener = listener
    }

    /** Puts the dragged image back in place before the screen closes. */
    fun prepareDismiss() {
        translationX = 0f
        translationY = 0f
        resetZoom()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isZoomed() || event.pointerCount > 1) {
            direction = Direction.NONE
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                direction = Direction.NONE
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (direction == Direction.NONE && maxOf(abs(dx), abs(dy)) > slop) {
                    direction = if (abs(dy) >= abs(dx)) Direction.Vertical else Direction.Horizontal
                }
                if (direction == Direction.Vertical) translationY = dy
                if (direction == Direction.Horizontal) translationX = dx
                if (direction != Direction.NONE) listener?.onMove(if (direction == Direction.Vertical) dy else dx, direction)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (direction != Direction.NONE) {
                direction = Direction.NONE
                listener?.onMoveEnd()
                return true
            }
        }
        return if (direction == Direction.NONE) super.onTouchEvent(event) else true
    }
}

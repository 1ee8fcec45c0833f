package com.norletor.mahak.component.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.media3.ui.PlayerView

/**
 * A PlayerView whose video can be pinched larger (up to 3x) and back to its fitted size (written
 * from its layouts zoomable_player_view / layout_player_live_video and the video screens).
 */
@SuppressLint("UnsafeOptInUsageError")
class ZoomablePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerView(context, attrs, defStyleAttr) {

    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale = (scale * detector.scaleFactor).coerceIn(1f, 3f)
            videoSurfaceView?.apply {
                scaleX = scale
                scaleY = scale
            }
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // A pinch is not a tap: the controller only toggles on single-finger touches.
        return if (scaleDetector.isInProgress || event.pointerCount > 1) true else super.onTouchEvent(event)
    }
}

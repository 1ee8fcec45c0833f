/*
 * Draws a waveform seek bar by handing all of its work to a WaveformView renderer. Colors, size
 * from each layout pass, touches, the listener, progress and sample data are all forwarded to the
 * renderer, and onDraw has it paint onto the view's canvas. Every change that affects the picture
 * calls invalidate so the view redraws.
 */
package com.norletor.mahak.module.widget.seekbar

import app.waveform.ProgressListener
import app.waveform.WaveformView
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class SeekBarWaveformView(context: Context, attrs: AttributeSet?) : View(context, attrs)  {

    // Wave render
    private val renderer = WaveformView(this.context)

    /**
     * Each setter resends all three colors, so changing one color also pushes the current values
     * of the other two.
     */
    var innerColor: Int = Color.BLACK
        set(value) {
            field = value
            applyColors()
        }

    var outerColor: Int = Color.BLACK
        set(value) {
            field = value
            applyColors()
        }

    var selectedColor: Int = Color.BLACK
        set(value) {
            field = value
            applyColors()
        }

    /**
     * Runs after the property initializers, so the renderer already exists and receives the
     * default black colors.
     */
    init {
        applyColors()
    }

    // Pushes the current colors to the renderer
    private fun applyColors() {
        renderer.setColors(innerColor, outerColor, selectedColor)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        renderer.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The size is taken from the layout bounds in pixels; for example, left 10 and right 310
        // give a width of 300.
        renderer.setSize(right-left, bottom-top)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When disabled, the renderer never sees the event and default View handling applies.
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }

        val handled = renderer.onTouchEvent(
            event.action,
            event.x,
            event.y
        )
        if (handled) {

            // Once the renderer claims a press, the parent is asked not to intercept, so a
            // scrolling container cannot take over the drag.
            if (event.action == MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            invalidate()
        }
        // Events the renderer declines fall through to the default handling.
        return handled || super.onTouchEvent(event)
    }

    /**
     * A null delegate is passed straight through to the renderer.
     */
    fun setDelegate(delegate: ProgressListener?) {
        renderer.setListener(delegate)
    }

    fun setProgress(progress: Float) {
        renderer.setProgress(progress)
        invalidate()
    }

    fun setWaveform(waveform: ByteArray?) {
        renderer.setSampleData(waveform)
        invalidate()
    }
}

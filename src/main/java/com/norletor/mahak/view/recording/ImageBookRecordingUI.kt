/*
 * Builds the recording controls for one image-book page: a pill-shaped start button and, while
 * recording, a panel with a dot, an elapsed-time label and a stop button. Assigning recordFile
 * decides whether the whole block is shown and binds an AudioRecorder to that file. The start
 * button asks the callback for permission, pauses the shared player and sets the recorder up. The
 * recorder's listener then swaps the start button for the stop panel and back, reporting each
 * change with pageIndex and recordFile, so both must be set before recording begins.
 */
package com.norletor.mahak.view.recording

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.RecordingCallback
import com.norletor.mahak.R
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.formatHms
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.recorder.AudioRecorder
import app.ui.base.BaseAnkoView
import java.io.File

class ImageBookRecordingUI(context: Context, private val callback: RecordingCallback) :
    BaseAnkoView(context) {

    private lateinit var lytRecordStop: ViewGroup
    private lateinit var btnRecordStart: TextView
    private lateinit var txtRecordTimer: TextView
    private lateinit var btnRecordStop: TextView
    /**
     * Stays null until recordFile is first given a non-null value; every call on it is null-safe,
     * so the buttons have no recorder to drive before that.
     */
    private var recorder: AudioRecorder? = null
    /**
     * Passed to the callback with each start and stop; the owning page view keeps it in step.
     */
    var pageIndex = 0
    var recordFile: File? = null
        set(value) {
            field = value
            // the recording controls are hidden once the page already has a recording
            rootView.setVisibility(
                if (value?.exists() == true) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            )
            // Null leaves the recorder that is already bound in place.
            value?.also {
                // File equality compares paths, so reassigning the same page file keeps the
                // current recorder instead of building a new one with another listener.
                if (recorder?.outputFile != it) {
                    recorder = AudioRecorder(context, it).apply {
                        addListener(RecordingListener())
                    }
                }
            }
        }

    private val rootView: View

    init {
        val itemMargin = context.dip(8)
        val buttonPadding = context.dip(16)
        val buttonMinWidth = context.dip(168)
        val buttonMinHeight = context.dip(56)
        // Half of the 56dp minimum height, which rounds each button's ends into a pill shape; dip
        // returns whole pixels, converted to float for cornerRadius.
        val buttonRadius = context.dip(28f).toFloat()

        rootView = context.frameLayout {
            // Hidden until the recordFile setter decides visibility.
            visibility = View.GONE

            btnRecordStart = ankoView({ AppCompatTextView(it) }, 0) {
                background = roundDrawable {
                    cornerRadius(buttonRadius)
                    setFillColorRes(R.color.recording_start)
                }
                textColor = Color.WHITE
                setTextSize(18f)
                gravity = Gravity.CENTER
                includeFontPadding = false
                textResource = R.string.recording_start
                minWidth = buttonMinWidth
                minHeight = buttonMinHeight
                setDebouncedClickListener {
                    // Recording starts only inside the callback's grant block: the player is
                    // paused first so playback and recording don't overlap, then the recorder is
                    // set up; the button swap waits for onRecorderStarted.
                    callback.requestRecording {
                        callback.providePlayer().pause()
                        recorder?.setUp(true)
                    }
                }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }

            lytRecordStop = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                // Shown only between onRecorderStarted and onRecorderStopped.
                visibility = View.GONE

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    view {
                        background = circleDrawable {
                            setFillColorRes(R.color.recording_indicator)
                        }
                    }.lparams(buttonPadding, buttonPadding)
                    txtRecordTimer = ankoView({ AppCompatTextView(it) }, 0) {
                        textColorResource = R.color.recording_indicator
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = dip(10)
                    }
                }.lparams(wrapContent, wrapContent)
                btnRecordStop = ankoView({ AppCompatTextView(it) }, 0) {
                    background = roundDrawable {
                        cornerRadius(buttonRadius)
                        setFillColorRes(R.color.recording_stop)
                    }
                    textColor = Color.WHITE
                    setTextSize(18f)
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    textResource = R.string.recording_stop
                    minWidth = buttonMinWidth
                    minHeight = buttonMinHeight
                    setDebouncedClickListener {
                        recorder?.stopRecording()
                        callback.onRecordingStopped(pageIndex, recordFile!!)
                    }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = itemMargin
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }.apply {
            // Adds 24dp above and below the whole block inside its parent.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                verticalMargin = dip(24)
            }
        }
    }

    override fun createView(): View = rootView

    private inner class RecordingListener : AudioRecorder.RecorderListener {
        override fun onRecorderStarted() {
            // The callback is told first, then the start button gives way to the stop panel.
            callback.onRecordingStarted(pageIndex, recordFile!!)
            btnRecordStart.visibility = View.GONE
            lytRecordStop.visibility = View.VISIBLE
        }

        override fun onRecorderStopped() {
            callback.onRecordingStopped(pageIndex, recordFile!!)
            lytRecordStop.visibility = View.GONE
            btnRecordStart.visibility = View.VISIBLE
        }

        override fun onProgress(pos: Int, length: Int) {
            // The label shows the length value rendered by formatHms.
            txtRecordTimer.text = length.formatHms()
        }
    }
}

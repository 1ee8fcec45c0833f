/*
 * Shows start and stop recording controls, with a running timer, for a clip whose maximum duration
 * is voiceDuration, and stays visible only until recordedFile points at an existing file.
 * Assigning recordedFile creates an AudioRecorder for that file, or keeps the current one if it
 * already writes there, and attaches a RecordingListener to it. Tapping start registers a
 * setOnDone action on the callback, which pauses the cached ExoPlayer and calls setUp(true) on the
 * recorder. The listener then swaps the start button for the timer and stop button when recording
 * starts, swaps them back when it stops, and calls saveVoiceFile and showVoiceFile. recordedFile
 * must be set before that action runs, or recorder is null and nothing is recorded.
 */
package com.norletor.mahak.view.campaign.voice

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.recorder.AudioRecorder
import app.ui.base.BaseAnkoView
import campaign.voice.CampaignVoiceCallback
import extensions.formatHms
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.exoplayer.CachedExoPlayer
import shape.circleDrawable
import shape.roundDrawable
import java.io.File
import org.jetbrains.anko.dipF
import strings.R as StringsR
import theme.R as ThemeR

class CampaignVoiceRecordingUI(
    context: Context,
    private val voiceDuration: Int,
    private val callback: CampaignVoiceCallback
) : BaseAnkoView(context) {

    /**
     * This stays null until recordedFile is given a non-null value. Setting recordedFile to null
     * later leaves the previous recorder in place.
     */
    private var recorder: AudioRecorder? = null

    var recordedFile: File? = null
        set(value) {
            field = value
            // Recording controls are hidden once a recorded file exists
            visibility = if (value?.exists() == true) View.GONE else View.VISIBLE
            if (value != null) {
                val current = recorder
                // If the recorder already writes to this file, it is kept and no new recorder or
                // second listener is created.
                if (current != null && current.outputFile == value) {
                    return
                }
                recorder = AudioRecorder(context, value).also {
                    // voiceDuration is passed through unchanged as the recorder's maximum
                    // duration.
                    it.setMaxDurationMs(voiceDuration)
                    it.addListener(RecordingListener())
                }
            }
        }

    /**
     * These views are assigned in init and changed by RecordingListener when recording starts and
     * stops.
     */
    private lateinit var btnRecordStart: TextView
    private lateinit var txtRecordTimer: TextView
    private lateinit var btnRecordStop: TextView
    private lateinit var lytRecordStop: ViewGroup

    override fun createView(): View = root

    val root: View

    init {
        val _8dp = context.dip(8)
        val _16dp = context.dip(16)
        val _168dp = context.dip(168)
        val _56dp = context.dip(56)
        // A 28dp radius is half of the 56dp minimum height, so the buttons have rounded pill ends.
        val buttonRadius = context.dipF(28f)
        root = context.frameLayout {
            visibility = View.GONE
            btnRecordStart = ankoView({ AppCompatTextView(it) }, theme = 0) {
                background = roundDrawable {
                    cornerRadius = buttonRadius
                    fillColorStateListRes = ThemeR.color.record_button
                }
                textColor = Color.WHITE
                textSize = 18f
                gravity = Gravity.CENTER
                includeFontPadding = false
                textResource = StringsR.string.record_voice
                minWidth = _168dp
                minHeight = _56dp
                setDebouncedClickListener {
                    startRecording()
                }
            }.lparams(wrapContent, wrapContent) {
                this.gravity = Gravity.CENTER_HORIZONTAL
            }
            lytRecordStop = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                // The stop group stays hidden until the recorder reports that it has started.
                visibility = View.GONE
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    view {
                        background = circleDrawable {
                            fillColorRes = ThemeR.color.recording_indicator
                        }
                    }.lparams(_16dp, _16dp)
                    // The timer text is filled in only by onProgress.
                    txtRecordTimer = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = ThemeR.color.recording_indicator
                    }.lparams(wrapContent, wrapContent) {
                        this.marginStart = dip(10)
                    }
                }.lparams(wrapContent, wrapContent)
                btnRecordStop = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = roundDrawable {
                        cornerRadius = buttonRadius
                        fillColorStateListRes = ThemeR.color.stop_button
                    }
                    textColor = Color.WHITE
                    textSize = 18f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    textResource = StringsR.string.stop_recording
                    minWidth = _168dp
                    minHeight = _56dp
                    // The click stops the recorder, then calls showVoiceFile directly, apart from
                    // the listener's own stop handling.
                    setDebouncedClickListener {
                        recorder?.stopRecording()
                        recordedFile?.let { file ->
                            callback.showVoiceFile(file)
                        }
                    }
                }.lparams(wrapContent, wrapContent) {
                    this.topMargin = _8dp
                    this.gravity = Gravity.CENTER_HORIZONTAL
                }
            }.lparams(matchParent, wrapContent) {
                this.gravity = Gravity.CENTER_HORIZONTAL
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                margin = dip(24)
            }
        }
    }

    /**
     * Recording does not start here; it starts only when the callback runs the action registered
     * with setOnDone.
     */
    private fun startRecording() {
        callback.setOnDone {
            // Pausing the shared cached player first keeps playback from running while the
            // recorder is being set up.
            CachedExoPlayer.getInstance().pause()
            recorder?.setUp(true)
        }
    }

    /**
     * It is an inner class so its callbacks can reach recordedFile and the view fields of the
     * enclosing instance.
     */
    private inner class RecordingListener : AudioRecorder.RecorderListener {
        override fun onRecorderStarted() {
            recordedFile?.let {
                // saveVoiceFile gets the file as soon as recording begins, before any progress has
                // been reported.
                callback.saveVoiceFile(it)
            }
            btnRecordStart.visibility = View.GONE
            lytRecordStop.visibility = View.VISIBLE
        }

        override fun onProgress(progress: Int, time: Int) {
            txtRecordTimer.text = time.formatHms()
        }

        override fun onRecorderStopped() {
            recordedFile?.let {
                callback.showVoiceFile(it)
            }
            // This returns the controls to their starting layout, so the clip can be recorded
            // again.
            lytRecordStop.visibility = View.GONE
            btnRecordStart.visibility = View.VISIBLE
        }
    }

}

package app.lms.ui

import android.content.Context
import app.recorder.AudioRecorder
import java.io.File

/**
 * The voice recorder of a quiz's oral answer (written from QuizQuestionsScreen and its
 * RecorderListener): records into [file] for at most [maxDurationMs] through [AudioRecorder] and
 * tells its listeners when recording starts, how far it is, and when it has finished (stopped, hit
 * the time cap or failed).
 */
class MediaGuideDialog(context: Context, file: File, maxDurationMs: Int) {

    interface Listener {
        fun onStarted()
        fun onProgress(max: Int, progress: Int)
        fun onFinished()
    }

    private val recorder = AudioRecorder(context, file).apply { setMaxDurationMs(maxDurationMs) }
    private val bridges = HashMap<Listener, AudioRecorder.RecorderListener>()

    fun addListener(listener: Listener) {
        val bridge = object : AudioRecorder.RecorderListener {
            override fun onProgress(max: Int, currentMs: Int) = listener.onProgress(max, currentMs)
            override fun onRecorderStarted() = listener.onStarted()
            override fun onRecorderStopped() = listener.onFinished()
        }
        bridges[listener] = bridge
        recorder.addListener(bridge)
    }

    fun removeListener(listener: Listener) {
        bridges.remove(listener)?.let { recorder.removeListener(it) }
    }

    /** Sets the recorder up afresh (an earlier recording in the file is deleted) and starts. */
    fun start() = recorder.setUp(true)

    fun stop() = recorder.stopRecording()

    fun reset() = recorder.resetRecorder()

    fun release() = recorder.release()
}

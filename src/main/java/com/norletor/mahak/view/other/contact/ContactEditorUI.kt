/*
 * Switches the editor's one slot between the text field, the timer row and the playback row, and
 * remembers whether a message is a reply and whether a recording is running. showRecording shows
 * the timer, showRecorded loads the finished file into the player and shows playback, and
 * cancelRecording or reset bring the text field back. submit trims the text, drops it if empty,
 * and calls onReply when a reply target is set, else onSend. Subclasses must assign every view
 * first, because each of these methods touches the lateinit fields.
 */
package com.norletor.mahak.view.other.contact

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.recorder.AudioRecorder
import app.ui.base.BaseAnkoView
import app.ui.base.setEnabledRecursively
import com.norletor.mahak.component.player.ui.VoiceControlView
import com.norletor.mahak.model.Contact
import extensions.formatMs

/**
 * State and behaviour of the contact thread's editor: a text field that sends a new message or a
 * reply to a picked one, and the recording rows sharing its slot. Subclasses build the views and
 * assign every lateinit view in their init.
 */
abstract class ContactEditorUI(context: Context, protected val callback: EditorCallback) : BaseAnkoView(context) {

    interface EditorCallback {
        fun onSend(text: String)
        fun onReply(text: String, contactId: Long)

        // The contact thread takes text only: its voice button stays hidden, so these are not
        // reached there.
        fun onRecordStart() {}
        fun onRecordStop() {}
        fun onRecordingCancelled() {}
    }

    protected lateinit var replyLayout: ViewGroup
    protected lateinit var replyUserText: TextView
    protected lateinit var replyCommentText: TextView
    protected lateinit var commentEdit: AppCompatEditText
    protected lateinit var timerLayout: ViewGroup
    protected lateinit var timerText: TextView
    protected lateinit var playLayout: ViewGroup
    protected lateinit var voiceControlView: VoiceControlView
    protected lateinit var commentButton: AppCompatImageView
    protected lateinit var voiceButton: AppCompatImageView

    /** Plays back a finished recording before it is sent. */
    protected val player: ExoPlayer = ExoPlayer.Builder(context).build()

    /**
     * Set by showReply and cleared only by reset; while it is set, submit sends a reply carrying
     * its id.
     */
    private var replyContact: Contact? = null
    /**
     * Set by showRecording and cleared by TouchListener on release, so onRecordStop fires once for
     * each recording.
     */
    private var recording = false

    /**
     * Clears the reply target, so the next submit goes to onSend again.
     */
    fun reset() {
        replyContact = null
        replyLayout.visibility = View.GONE
        replyUserText.text = null
        replyCommentText.text = null
        commentEdit.text = null
        timerLayout.visibility = View.GONE
        playLayout.visibility = View.GONE
        commentEdit.visibility = View.VISIBLE
    }

    fun showReply(contact: Contact) {
        replyContact = contact
        // When fullName is null, the label is null rather than ": "; a name "A" shows as "A: ".
        replyUserText.text = contact.user.fullName?.plus(": ")
        replyCommentText.text = contact.body
        replyLayout.visibility = View.VISIBLE
    }

    /**
     * duration is unused, so the timer shows only the elapsed position as formatted by formatMs.
     */
    fun onRecordingProgress(duration: Long, position: Long) {
        timerText.text = position.formatMs()
    }

    fun showRecording() {
        recording = true
        commentEdit.visibility = View.GONE
        playLayout.visibility = View.GONE
        timerLayout.visibility = View.VISIBLE
    }

    fun showRecorded(recorder: AudioRecorder) {
        commentEdit.visibility = View.GONE
        timerLayout.visibility = View.GONE
        playLayout.visibility = View.VISIBLE
        // The recorder's output file is passed to the player as a file URI, and prepare readies it
        // before the user presses play.
        player.setMediaItem(MediaItem.fromUri(recorder.outputFile.toURI().toString()))
        player.prepare()
        // Enabled here and disabled in cancelRecording.
        commentButton.isEnabled = true
    }

    fun setPosting(posting: Boolean) {
        // Switches the whole editor tree at once, so no second send can be started while one is
        // posting.
        createView().setEnabledRecursively(!posting)
    }

    protected fun cancelRecording() {
        // runCatching swallows any exception from stop, so the views below are still reset.
        runCatching { player.stop() }
        timerLayout.visibility = View.GONE
        playLayout.visibility = View.GONE
        commentEdit.visibility = View.VISIBLE
        commentButton.isEnabled = false
        callback.onRecordingCancelled()
    }

    protected fun submit() {
        // Trimmed, so text of only whitespace counts as empty and nothing is sent.
        val text = commentEdit.text?.trim()?.toString().orEmpty()
        if (text.isEmpty()) return
        val reply = replyContact
        if (reply != null) callback.onReply(text, reply.id) else callback.onSend(text)
    }

    /** Starts recording on a long press and stops it when the touch is released. */
    protected inner class TouchListener : View.OnTouchListener {
        private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) = callback.onRecordStart()
            // Returning true from onDown lets the detector keep following the gesture, which it
            // needs in order to report the long press.
            override fun onDown(e: MotionEvent) = true
        })

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            // The flag guards the stop: a release that ends a short tap, while no recording is
            // shown, calls nothing.
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && recording) {
                recording = false
                callback.onRecordStop()
            }
            // Consumes every event, so the view's own click handling does not run.
            return true
        }
    }
}

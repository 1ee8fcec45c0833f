/*
 * Drives a comment input form that has three modes: a new comment, a reply, or an edit of the
 * user's own comment. It also records and plays back voice clips. showReply and editComment set
 * the mode flags and keep a copy of the target comment, and submit reads them to pick which
 * Callback method receives the text. Recording is split between the view and its owner: a long
 * press asks the owner to start, showRecordingState marks recording, releasing the touch reports
 * the stop, and displayRecording loads the clip into an ExoPlayer-based player for playback.
 */
package com.norletor.mahak.view.comment

import androidx.media3.common.Player
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.base.BaseAnkoView
import base.setEnabledRecursively
import com.norletor.mahak.component.player.ui.VoiceControlView
import com.norletor.mahak.model.Comment
import extensions.formatMs
import extensions.getDrawableCompat
import layout.dpToPxFloat
import app.exoplayer.AudioDataExoPlayer
import app.exoplayer.CachedExoPlayer
import app.recorder.AudioRecorder
import theme.R as ThemeR
import util.FileUtils

/**
 * Subclasses must assign every lateinit view before calling any method that touches them,
 * including clearReply, submit and the recording methods.
 */
abstract class CommentBasicUI(
    context: Context,
    val commentLayoutCallback: Callback
) : BaseAnkoView(context) {
    protected lateinit var lytReply: ViewGroup
    protected lateinit var txtReplyUser: TextView
    protected lateinit var txtReplyComment: TextView
    protected lateinit var edtComment: EditText
    protected lateinit var btnComment: AppCompatImageView
    protected lateinit var lytTimer: ViewGroup
    protected lateinit var lytPlay: ViewGroup
    protected lateinit var btnVoice: AppCompatImageView
    protected lateinit var txtTimer: TextView
    protected lateinit var voiceControlView: VoiceControlView

    /**
     * When both flags are true, submit treats the form as editing because it checks isEditing
     * first.
     */
    var isEditing = false
        private set

    var isReplying = false
        private set

    /**
     * This holds a copy of the comment being replied to or edited. submit reads its id with !!, so
     * it must be set whenever isEditing or isReplying is true.
     */
    private var pendingComment: Comment? = null

    /**
     * Resets the form to new-comment mode and empties the input and the reply preview.
     */
    fun clearReply() {
        pendingComment = null
        isEditing = false
        isReplying = false
        edtComment.text = null
        lytReply.visibility = View.GONE
        txtReplyUser.text = null
        txtReplyComment.text = null
    }

    private val recordBackground = context.getDrawableCompat(ThemeR.drawable.bg_record)
    private val elevation = context.dpToPxFloat(8f)
    private var recording = false
    protected val player = AudioDataExoPlayer(context).apply {
        addListener(PlayerListener())
    }
    private var controlsVisible = true

    private inner class PlayerListener : Player.Listener {
        // playback state 3 is ready, 4 is ended
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Values 3 and 4 are ExoPlayer's STATE_READY and STATE_ENDED; all other states are
            // ignored.
            when (playbackState) {
                3 -> {
                    if (player.isPlaying) {
                        // Pauses the shared cached player so that a voice preview and other audio
                        // do not play at the same time.
                        CachedExoPlayer.getInstance().pause()
                    }
                }
                4 -> {
                    // At the end of a clip, playback stops and rewinds so the next play starts
                    // from the beginning.
                    player.setPlayWhenReady(false)
                    player.seekTo(0L)
                }
                else -> {
                }
            }
        }
    }

    protected fun cancelRecording() {
        // Any failure from stop is swallowed, so the UI below is always restored to text input.
        runCatching {
            player.stop()
        }
        lytTimer.visibility = View.GONE
        lytPlay.visibility = View.GONE
        edtComment.visibility = View.VISIBLE
        // The send button stays disabled until displayRecording finishes a new clip.
        btnComment.isEnabled = false
        setControlsVisible(true)
        commentLayoutCallback.onRecordingCancelled()
    }

    protected fun setControlsVisible(visible: Boolean) {}

    inner class TouchHandler : View.OnTouchListener {
        private val gestureListener = GestureListener()
        private val gestureDetector = GestureDetector(context, gestureListener)
        /**
         * Every event is first passed to the gesture detector so it can detect a long press, and
         * true is returned so this view keeps receiving the whole gesture.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // The stop is reported only if showRecordingState ran after the long press; a
                    // release without it sends nothing.
                    if (recording) {
                        recording = false
                        commentLayoutCallback.onRecordStop()
                    }
                }
            }
            return true
        }

        /**
         * Starts recording on a long press.
         */
        private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                commentLayoutCallback.onRecordStart()
            }

            /**
             * Returning true on down lets the detector keep tracking the gesture long enough to
             * report a long press.
             */
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return true
            }
        }
    }

    fun showReply(comment: Comment) {
        isEditing = false
        isReplying = true
        // If the comment has no user or name, the author line is cleared instead of showing a
        // label.
        txtReplyUser.text = comment.user?.fullName?.plus(": ")
        txtReplyComment.text = SpannableStringBuilder(comment.text)
        lytReply.visibility = View.VISIBLE
        // The comment is copied, so later changes to the caller's object do not affect the id used
        // by submit.
        pendingComment = comment.copy()
    }

    fun updateTimer(duration: Long, position: Long) {
        // Only the playback position is shown, formatted by formatMs.
        txtTimer.text = position.formatMs()
    }

    fun showRecordingState() {
        recording = true
        btnVoice.background = recordBackground
        btnVoice.elevation = elevation
        edtComment.visibility = View.GONE
        lytPlay.visibility = View.GONE
        lytTimer.visibility = View.VISIBLE
    }

    fun displayRecording(audioRecorder: AudioRecorder) {
        btnVoice.background = null
        btnVoice.elevation = 0f
        edtComment.visibility = View.GONE
        lytTimer.visibility = View.GONE
        lytPlay.visibility = View.VISIBLE
        setControlsVisible(false)
        // The player and the waveform both read the recorder's output file, so that file must
        // exist before this call.
        player.prepareFile(audioRecorder.outputFile)
        voiceControlView.progressWave?.setWaveform(
            FileUtils.readWaveform(audioRecorder.outputFile)
        )
        btnComment.isEnabled = true
    }

    fun editComment(comment: Comment) {
        isEditing = true
        edtComment.text = SpannableStringBuilder(comment.text)
        // Places the cursor after the loaded text; an empty text puts it at 0.
        edtComment.setSelection(edtComment.text?.length ?: 0)
        val commentText = comment.text
        if (commentText != null && !commentText.isBlank()) {
            setControlsVisible(false)
        }
        pendingComment = comment.copy()
    }

    protected fun submit() {
        // While a recorded clip is showing, submit sends no text and only calls onClose.
        if (lytPlay.visibility == View.VISIBLE) {
            commentLayoutCallback.onClose()
            return
        }
        val text = edtComment.text.trim().toString()
        // The text is trimmed before comparing, so an edit that only adds surrounding spaces
        // counts as unchanged and just closes the form.
        if (isEditing && text == pendingComment?.text) {
            clearReply()
            (context as? SheetComment)?.closeSheet()
        } else if (isEditing) {
            // Edits and replies send the stored comment's id along with the new text.
            commentLayoutCallback.onUpdate(text, pendingComment!!.id)
        } else if (isReplying) {
            commentLayoutCallback.onReply(text, pendingComment!!.id)
        } else {
            commentLayoutCallback.onSend(text)
        }
    }

    fun setPosting(loading: Boolean) {
        // While posting, the whole form tree is disabled, and it is re-enabled when loading is
        // false.
        createView().setEnabledRecursively(!loading)
    }

    interface Callback {
        fun onRecordingCancelled()
        fun onSend(text: String)
        fun onUpdate(text: String, commentId: Long)
        fun onRecordStart()
        fun onRecordStop()
        fun onReply(text: String, commentId: Long)
        fun onClose()
    }
}

/*
 * Drives a chat input bar that moves between typing a new message, editing or replying to an
 * existing one, and recording then previewing a voice note. The mode field, together with
 * editMessage and replyMessage, decides which callback sendMessage calls, and reset clears all
 * three back to a plain new message. Recording goes from startRecording to onRecordingReady, which
 * loads the recorder's output file into the preview player, and stopRecording returns the bar to
 * text input. Button swaps are animated and guarded by shown-flags, so repeated calls don't
 * restart the animations. A touch listener reports long presses to the callback, along with the
 * release that ends a held recording.
 */
package com.norletor.mahak.view.other.contact

import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator
import android.text.SpannableStringBuilder
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import util.FileUtils as WaveformUtils
import com.norletor.mahak.model.Message
import app.exoplayer.AudioDataExoPlayer as MediaPlaylist
import app.exoplayer.CachedExoPlayer as PlayerManager
import com.norletor.mahak.module.player.VoiceControlView
import androidx.media3.common.Player
import com.vanniktech.emoji.EmojiPopup
import app.ui.base.ViewExtensions as KeyboardUtils
import common.MembersSection
import app.recorder.AudioRecorder as ReaderPageView
import util.DurationFormatter

@SuppressLint("SetTextI18n")
abstract class MessageEditorUI(context: Context, val callback: MessageEditorCallback) : MembersSection(context) {

    /**
     * Preview player for recorded voice notes. Its listener is attached once at construction, so
     * state changes from this player can pause the shared PlayerManager instance.
     */
    protected val player = MediaPlaylist(context).apply { addListener(PlayerListener()) }

    protected lateinit var voiceControlView: VoiceControlView
    /**
     * These hold copies of the message being edited or replied to. sendMessage reads their fields
     * with !!, so each must be set whenever mode is EDIT or REPLAY, as startEditing and
     * startReplying do.
     */
    private var editMessage: Message? = null
    private var replyMessage: Message? = null
    /**
     * Set by startRecording and cleared on the first touch up or cancel, so onTouchRelease fires
     * at most once per recording.
     */
    private var recordHeld = false

    protected lateinit var emojiPopup: EmojiPopup
    protected lateinit var lytReply: ViewGroup
    protected lateinit var txtReplyUser: TextView
    protected lateinit var txtReplyMessage: TextView
    protected lateinit var edtMessage: AppCompatEditText
    protected lateinit var btnMessage: AppCompatImageView
    protected lateinit var btnEmoji: AppCompatImageView

    protected lateinit var lytRecord: ViewGroup
    protected lateinit var lytPlay: ViewGroup
    protected lateinit var btnVoice: AppCompatImageView
    protected lateinit var btnVoiceBg: AppCompatImageView
    protected lateinit var btnFile: AppCompatImageView
    protected lateinit var txtTimer: TextView

    /**
     * Both flags start true, so the first request to show either button does nothing. Animations
     * run only when the requested state differs from the flag.
     */
    private var messageButtonShown = true
    private var fileButtonShown = true
    private var mode = EditMode.NEW

    /**
     * Scales the attach button in or out over 100 ms. The button is made visible before it grows
     * and set GONE only after it finishes shrinking.
     */
    private fun animateFileButton(show: Boolean) {
        if (show) {
            if (!fileButtonShown) {
                fileButtonShown = true
                btnFile.animate().scaleX(1f).scaleY(1f).setDuration(100)
                    .withStartAction { btnFile.visibility = View.VISIBLE }.start()
            }
        } else {
            if (fileButtonShown) {
                fileButtonShown = false
                btnFile.animate().scaleX(0f).scaleY(0f).setDuration(100)
                    .withEndAction { btnFile.visibility = View.GONE }.start()
            }
        }
    }

    // Swaps the send and voice buttons with a short scale animation
    private fun switchVoiceMessageButtons(showVoice: Boolean) {
        if (showVoice) {
            // messageButtonShown is true while the voice button is showing, so showVoice=true only
            // animates after an earlier call with false.
            if (!messageButtonShown) {
                messageButtonShown = true
                btnMessage.animate().scaleX(0f).scaleY(0f).setDuration(100)
                    .withEndAction { btnMessage.visibility = View.GONE }.start()
                btnVoice.animate().scaleX(1f).scaleY(1f).setDuration(100)
                    .withStartAction { btnVoice.visibility = View.VISIBLE }.start()
            }
        } else {
            if (messageButtonShown) {
                messageButtonShown = false
                btnVoice.animate().scaleX(0f).scaleY(0f).setDuration(100)
                    .withEndAction { btnVoice.visibility = View.GONE }.start()
                btnMessage.animate().scaleX(1f).scaleY(1f).setDuration(100)
                    .withStartAction { btnMessage.visibility = View.VISIBLE }.start()
            }
        }
    }

    fun setKeyboardHidden(hidden: Boolean) {
        if (hidden) KeyboardUtils.hideKeyboard(rootView) else KeyboardUtils.showKeyboard(edtMessage)
    }

    /**
     * Passing true shows the voice and file buttons and hides send; passing false does the
     * reverse.
     */
    protected fun setVoiceMode(b: Boolean) {
        switchVoiceMessageButtons(b)
        animateFileButton(b)
    }

    /**
     * Clears edit and reply state and hides the reply, record and play panels. Button states, the
     * player and recordHeld are left untouched.
     */
    fun reset() {
        editMessage = null
        replyMessage = null
        mode = EditMode.NEW
        lytReply.visibility = View.GONE
        lytRecord.visibility = View.GONE
        lytPlay.visibility = View.GONE
        edtMessage.setText(null)
        txtReplyUser.text = null
        txtReplyMessage.text = null
    }

    /**
     * Returns true only when it left EDIT or REPLAY mode by resetting, so callers can tell whether
     * anything was cancelled.
     */
    fun cancelEditOrReply(): Boolean {
        return if (isEditing || isReplying) {
            reset()
            true
        } else {
            false
        }
    }

    protected fun stopRecording() {
        // Any exception from stopping the preview player is swallowed, so the view still returns
        // to text input and the callback still runs.
        runCatching {
            player.stop()
        }
        lytRecord.visibility = View.GONE
        lytPlay.visibility = View.GONE
        edtMessage.visibility = View.VISIBLE
        // Send stays disabled until onRecordingReady loads a new recording.
        btnMessage.isEnabled = false
        switchVoiceMessageButtons(true)
        callback.onRecordStop()
    }

    protected val isEditing get() = mode == EditMode.EDIT
    protected val isReplying get() = mode == EditMode.REPLAY

    fun startEditing(message: Message) {
        mode = EditMode.EDIT
        edtMessage.setText(message.text?.let { SpannableStringBuilder(it) })
        // Puts the cursor after the loaded text; a null text falls back to position 0.
        edtMessage.setSelection(edtMessage.text?.length ?: 0)
        // Hides the voice and file buttons so the edit goes out as text.
        setVoiceMode(false)
        editMessage = message.copy()
        replyMessage = null
        edtMessage.postDelayed({ KeyboardUtils.showKeyboard(edtMessage) }, 100)
    }

    /**
     * Only dur is displayed; pos is ignored, so the label shows the formatted dur value whatever
     * the current position is.
     */
    fun updateTimer(pos: Long, dur: Long) {
        txtTimer.text = DurationFormatter.format(dur)
    }

    fun startReplying(message: Message) {
        mode = EditMode.REPLAY
        // Appends a colon and space, so a name X becomes "X: ". A null name leaves the label
        // empty.
        txtReplyUser.text = message.user.fullName?.let { it + ": " }
        txtReplyMessage.setText(message.text?.let { SpannableStringBuilder(it) })
        lytReply.visibility = View.VISIBLE
        replyMessage = message.copy()
        editMessage = null
        edtMessage.postDelayed({ KeyboardUtils.showKeyboard(edtMessage) }, 100)
    }

    fun startRecording() {
        animateFileButton(false)
        recordHeld = true
        edtMessage.visibility = View.GONE
        lytPlay.visibility = View.GONE
        lytRecord.visibility = View.VISIBLE
        // The background grows to full scale while recording; onRecordingReady shrinks it again.
        btnVoiceBg.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
    }

    fun onRecordingReady(recorder: ReaderPageView) {
        // lytRecord is hidden only after the background finishes shrinking, while the play panel
        // appears at once.
        btnVoiceBg.animate().scaleX(0f).scaleY(0f).setDuration(100)
            .withEndAction { lytRecord.visibility = View.GONE }
            .start()
        edtMessage.visibility = View.GONE
        lytPlay.visibility = View.VISIBLE
        switchVoiceMessageButtons(false)
        // Loads the recorded file into the preview player and reads the waveform from the same
        // file. Send is enabled only after both steps.
        player.prepareFile(recorder.outputFile)
        voiceControlView.progressWave?.setWaveform(WaveformUtils.readWaveform(recorder.outputFile))
        btnMessage.isEnabled = true
    }

    protected fun sendMessage() {
        // Trims surrounding whitespace, so "  hi " becomes "hi".
        val cleanMessage = edtMessage.text?.trim().toString()
        // An edit whose trimmed text is unchanged is dropped: state resets and no callback runs.
        // In NEW and REPLAY mode editMessage is null, so this comparison never matches.
        if (cleanMessage == editMessage?.text) {
            reset()
            return
        }
        // Sending does not reset the mode or the stored messages here.
        when (mode) {
            EditMode.NEW -> callback.sendNewMessage(cleanMessage)
            EditMode.EDIT -> callback.editMessage(
                cleanMessage, editMessage!!.id, editMessage!!.messageType, editMessage!!.fileType
            )
            EditMode.REPLAY -> callback.sendReply(cleanMessage, replyMessage!!.id)
        }
    }

    enum class EditMode {
        NEW, EDIT, REPLAY
    }

    interface MessageEditorCallback {
        fun sendNewMessage(text: String)
        fun editMessage(text: String, messageId: Long, messageType: Int, fileType: Int)
        fun sendReply(text: String, messageId: Long)
        fun onAttachClick()
        fun onLongPress()
        fun onRecordStart()
        fun onRecordStop()
        fun onTouchRelease()
        fun onPlayClick()
        fun onSeek(position: Long)
    }

    private inner class PlayerListener : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Pauses the shared PlayerManager whenever this preview starts playing.
            if (isPlaying)
                PlayerManager.getInstance().pause()
        }

        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                // A preview that reaches READY while already playing also pauses the shared
                // instance.
                Player.STATE_READY -> {
                    if (player.isPlaying)
                        PlayerManager.getInstance().pause()
                }
                // At the end the preview stops and rewinds to 0, so the next play starts from the
                // beginning without preparing the file again.
                Player.STATE_ENDED -> {
                    player.playWhenReady = false
                    player.seekTo(0)
                }
                else -> Unit
            }
        }
    }

    // Reports long presses and, once recording has started, the release of the touch
    @SuppressLint("ClickableViewAccessibility")
    protected inner class TouchListener : View.OnTouchListener {
        private val gestureListener = GestureListener()
        private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                // Gives a 50 ms vibration before notifying the callback.
                val vibration = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibration.vibrate(50)
                callback.onLongPress()
            }

            // Returning true here lets the detector keep tracking the gesture; otherwise
            // onLongPress would never fire.
            override fun onDown(e: MotionEvent) =
                true

            override fun onSingleTapConfirmed(e: MotionEvent) =
                true
        }

        private val gestureDetector = GestureDetector(gestureListener)
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Every event reaches the detector first, so long presses are still detected before up
            // and cancel are checked.
            gestureDetector.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (recordHeld) {
                        recordHeld = false
                        callback.onTouchRelease()
                    }
                }
            }
            // Consumes every event, so the view's own click handling never receives these touches.
            return true
        }
    }
}

/*
 * Builds the bottom message editor as stacked cards: a text input with emoji, send, attach and
 * voice buttons, a reply preview, a recording indicator and a playback bar for a recorded clip. A
 * long press on the voice button first asks for the microphone permission. Recorder callbacks then
 * swap the cards: start hides the text field and shows the recording card, progress updates its
 * timer, and stop switches to playback with the clip's waveform. Sending and closing go out
 * through the callback passed in, while resetState, startEdit and startReply clear or fill the
 * cards. The value of sendingFlag decides whether the notice text or the input card is visible.
 */
package com.norletor.mahak.view.message.editor

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Vibrator
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import app.ui.base.BaseAnkoView
import base.showKeyboard
import com.norletor.mahak.R
import com.norletor.mahak.component.player.ui.VoiceControlView
import com.norletor.mahak.model.message.Message
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiTheming
import drawable.circleDrawable
import drawable.roundDrawable
import com.vanniktech.emoji.Emoji
import extensions.colorFromView
import extensions.formatMs
import extensions.includeUI
import extensions.setClickHandler
import extensions.setOnClickHandler
import logging.Logger
import util.FileUtils
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import app.permissions.PermissionRequester
import app.exoplayer.AudioDataExoPlayer
import app.recorder.AudioRecorder
import app.data.MediaStorage
import java.io.File
import java.util.UUID

/**
 * Holds one recorder and one output file for its whole lifetime, so every clip recorded in this
 * editor instance is written to the same path.
 */
class MessageEditorAdultUI(
    context: Context,
    callback: MessageEditorUI.Callback,
) : MessageEditorUI(context, callback) {
    /**
     * Inner class so it can reach the editor's sub-views; these are assigned in init, so the
     * recorder must not report events before construction finishes.
     */
    private inner class RecordingListener : AudioRecorder.RecorderListener {
        override fun onRecorderStarted() {
            showRecordingUi()
        }

        override fun onProgress(position: Int, duration: Int) {
            // Passes the duration argument, not the position, so the timer shows the length
            // recorded so far as the recorder reports it.
            recordUI.updateTimer(duration.toLong())
        }

        override fun onRecorderStopped() {
            showPlayback()
        }
    }

    /**
     * Declared before the recorder because property initializers run top to bottom; the recorder's
     * apply block below registers this listener, and placing the line after it would register a
     * listener that is not yet set.
     */
    private val recordingListener = RecordingListener()

    private val voicePlayer = AudioDataExoPlayer(context)
    /**
     * The name is a random UUID with an .m4a extension inside the voice cache directory, fixed
     * once when the editor is created.
     */
    private val audioFile = File(MediaStorage.INSTANCE.cacheVoiceDir(), "${UUID.randomUUID()}.m4a")
    /**
     * The listener is registered here at construction; the attach-state listener in init also adds
     * it on attach and removes it on detach.
     */
    private val recorder: AudioRecorder = AudioRecorder(context, audioFile).apply {
        // Set maximum duration for recordings
        setMaxDurationMs(60_000) // 60 seconds

        // Listen for recording events
        addListener(recordingListener)
    }

    /**
     * Created inside the layout builder in init and read by the recorder callbacks and overrides
     * below, so none of those may run before init completes.
     */
    private lateinit var replyUI: ReplyUI
    private lateinit var inputUI: InputUI
    private lateinit var recordUI: RecordUI
    private lateinit var playUI: PlayUI

    /**
     * Built once in init; createView returns this same instance on every call.
     */
    val view: View
    override fun createView() = view

    init {
        // Shared sizes: 8dp horizontal padding for the input card, 16dp margins around the cards
        // and a 24dp corner radius for the backgrounds.
        val padding = context.dip(8)
        val margin = context.dip(16)
        val radius = context.dpToPx(24.0f)

        view = context.frameLayout {
            // Kept so InputUI can give the emoji popup the whole editor as its root view instead
            // of the inner input row.
            val editorRoot = this

            // Clipping is disabled at each level so shadows and RecordUI's 100dp voice bubble,
            // which hangs past the card edge, can draw outside their parents.
            clipChildren = false
            clipToOutline = false
            clipToPadding = false

            // Keep the recorder listener registered while the view is attached
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    recorder.addListener(recordingListener)
                }

                // After detach the recorder no longer calls back into this editor's cards.
                override fun onViewDetachedFromWindow(v: View) {
                    recorder.removeListener(recordingListener)
                }
            })

            frameLayout {
                // A clickable, focusable background consumes touches on the card area, so they do
                // not reach views behind the editor.
                isClickable = true
                isFocusable = true

                clipChildren = false
                clipToOutline = false
                clipToPadding = false

                // Only the top corners are rounded; the shadow blurs 6dp and is offset 3dp upward,
                // so it shows above the panel rather than below it.
                background = roundDrawable {
                    fillColor = colorPrimary
                    topCornerRadius = radius
                    shadowRadius = this@frameLayout.context.dpToPx(6.0f)
                    shadowDx = 0.0f
                    shadowDy = this@frameLayout.context.dpToPx(-3.0f)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = R.string.editor_notice
                    textColor = Color.WHITE
                    verticalPadding = dip(24)
                    // Visible only while sendingFlag is false; the observer keeps this in sync,
                    // and the input card below uses the opposite rule, so exactly one of the two
                    // is visible at any time.
                    visibility = if (!sendingFlag.value) View.VISIBLE else View.GONE
                    sendingFlag.observe { _, sending ->
                        visibility = if (!sending) View.VISIBLE else View.GONE
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER
                }

                verticalLayout {
                    // Bottom gravity keeps the input row at the bottom of the card when the reply
                    // preview above it appears or disappears.
                    gravity = Gravity.BOTTOM

                    horizontalPadding = padding
                    clipToPadding = false
                    clipToOutline = false
                    clipChildren = false
                    background = roundDrawable {
                        fillColor = Color.WHITE
                        cornerRadius = radius
                    }
                    visibility = if (!sendingFlag.value) View.GONE else View.VISIBLE
                    sendingFlag.observe { _, sending ->
                        visibility = if (sending) View.VISIBLE else View.GONE
                    }

                    // The reply preview is added first, so it sits above the input row inside the
                    // white card.
                    replyUI = includeUI(ReplyUI(context))
                    // Receives editorRoot, not this inner layout, so the emoji popup is anchored
                    // to the editor's root.
                    inputUI = includeUI(InputUI(
                        editorRoot,
                        object : InputUI.InputListener {
                            override fun startVoiceRecording() {
                                // Recording does not start here; it only starts from the
                                // permission's onGranted callback.
                                requestRecordPermission()
                            }

                            override fun stopVoiceRecording() {
                                // Called when the long-pressed voice button is released or the
                                // touch is cancelled; the recorder's stop event then switches the
                                // editor to playback.
                                recorder.stopRecording()
                            }

                            override fun onCancel() {
                                // Wired to the attach button in InputUI, so tapping that button
                                // closes the editor.
                                callback.closeEditor()
                            }

                            override fun isPostingBlocked(): Boolean {
                                // While isEditMode is true, the text watcher stops toggling the
                                // attach and voice buttons, so they stay hidden as bindMessage
                                // left them.
                                return isEditMode
                            }

                            override fun postMessage(text: String) {
                                this@MessageEditorAdultUI.postMessage(text)
                            }
                        }
                    ))
                }.lparams(width = matchParent, height = wrapContent) {
                    this.margin = margin
                }

                // shows voice recording
                recordUI = includeUI(RecordUI(context)) {
                    this.margin = margin
                    gravity = Gravity.BOTTOM
                }

                // shows voice playback
                playUI = includeUI(
                    PlayUI(
                        context,
                        player,
                        deleteVoice = {
                            player.stop()
                            recordUI.hide()
                            playUI.hide()
                            inputUI.resetInput()
                        },
                        postVoice = {
                            callback.postVoice(audioFile, recorder.elapsedMs)
                        }
                    )
                ) {
                    gravity = Gravity.BOTTOM
                    this.margin = margin
                }
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = margin
                // Negative 6dp margins on the sides and bottom push the panel past the parent's
                // edges, so only its top shadow and rounded top corners show.
                horizontalMargin = dip(-6)
                bottomMargin = dip(-6)
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Runs on onRecorderStopped. It loads the clip into the player, hides the text field and puts
     * an enabled send button where the voice button was. It then shrinks the recording bubble,
     * which hides RecordUI when the animation ends, and finally shows PlayUI with a waveform read
     * from the recorder's output file.
     */
    private fun showPlayback() {
        player.prepareFile(audioFile)
        inputUI.prepareForRecording()
        recordUI.hideVoiceBackground()
        playUI.bindRecorder(recorder)
    }

    /**
     * Runs on onRecorderStarted. It hides the text field and attach button and any earlier
     * playback bar, then shows the recording card and grows its voice bubble.
     */
    private fun showRecordingUi() {
        inputUI.hideInput()
        playUI.hide()

        recordUI.showVoiceBackground()
    }

    /**
     * Does nothing when the context is not a FragmentActivity. The only callback given is
     * onGranted, which sets up the recorder with true.
     */
    private fun requestRecordPermission() {
        (context as? FragmentActivity)?.let {
            PermissionRequester.requestPermissions(it,
                permissions = arrayOf(Manifest.permission.RECORD_AUDIO),
                onGranted = {
                    recorder.setUp(true)
                }
            )
        }
    }

    /**
     * Calls the base reset first, then returns every card to its starting state: no reply, no
     * recording or playback card, and an empty input with attach and voice buttons shown.
     */
    override fun resetState() {
        super.resetState()

        replyUI.clearReply()

        recordUI.hide()
        playUI.hide()

        inputUI.resetInput()
    }

    /**
     * After the base class records the edit, the message text is loaded into the field and the
     * attach and voice buttons are hidden.
     */
    override fun startEdit(message: Message) {
        super.startEdit(message)

        inputUI.bindMessage(message)
    }

    /**
     * Fills and shows the reply preview, then schedules the keyboard to open on the text field.
     */
    override fun startReply(message: Message) {
        super.startReply(message)
        replyUI.bindReply(message)
        inputUI.focusInput()
    }

    /**
     * The text row of the editor: an edit field with an emoji button on the left and, on the
     * right, the attach button plus one slot shared by the voice and send buttons. Text changes
     * decide which buttons are shown. Actions go out through InputListener.
     */
    class InputUI(
        rootView: View,
        callback: InputListener
    ) : BaseAnkoView(rootView.context) {

        interface InputListener {
            fun startVoiceRecording()
            fun stopVoiceRecording()
            fun onCancel()
            fun isPostingBlocked(): Boolean
            fun postMessage(text: String)
        }

        /**
         * These flags hold the intended state and change as soon as an animation starts, so
         * repeated calls during a 100ms animation do not start it again. Starting at true matches
         * the built layout, where attach and voice are visible and send is shrunk and gone.
         */
        private var voiceButtonShown = true
        private var fileButtonShown = true

        private lateinit var edtMessage: AppCompatEditText
            private set
        private lateinit var btnMessage: AppCompatImageView
            private set
        private lateinit var btnFile: AppCompatImageView
            private set
        private lateinit var btnVoice: AppCompatImageView
            private set
        private lateinit var btnEmoji: AppCompatImageView
            private set

        private lateinit var emojiPopup: EmojiPopup
            private set

        val view: View
        override fun createView() = view

        init {
            val rootContext = rootView.context
            val gap = rootContext.dip(8)
            val editorButtonSize = rootContext.dip(32)

            view = rootContext.frameLayout {
                // Forces left-to-right layout, so the emoji button stays on the left and the send
                // and voice group stays on the right in every locale.
                layoutDirection = View.LAYOUT_DIRECTION_LTR
                minimumHeight = dip(52)

                edtMessage = ankoView({ AppCompatEditText(it) }, theme = 0) {
                    background = null
                    // 52dp of padding on each side keeps the typed text clear of the emoji button
                    // and the trailing buttons that overlay the field.
                    horizontalPadding = dip(52)

                    imeOptions =
                        EditorInfo.IME_FLAG_NO_FULLSCREEN  // IME will not grab fullscreen
                    // The field grows up to five lines; beyond that the text scrolls inside it
                    // through ScrollingMovementMethod.
                    maxLines = 5
                    minHeight = dip(48)
                    gravity = Gravity.CENTER_VERTICAL
                    movementMethod = ScrollingMovementMethod()

                    requestFocus()

                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(editable: Editable?) {
                            // Whitespace-only input counts as empty. For example, "  hi " trims to
                            // "hi" and enables send, which hides attach and swaps voice for send;
                            // "   " trims to "" and reverses this.
                            val enabled = (editable?.trim()?.isNotEmpty() == true)
                            btnMessage.isEnabled = enabled
                            // In edit mode only the send button's enabled state follows the text;
                            // the button layout is left alone.
                            if (!callback.isPostingBlocked()) {
                                setFileButtonShown(!enabled)
                                setVoiceButtonShown(!enabled)
                            }
                        }
                    })

                }.lparams(width = matchParent, height = wrapContent)

                frameLayout {
                    // Starts disabled, shrunk to scale 0 and GONE; setVoiceButtonShown(false)
                    // scales it into view.
                    btnMessage = ankoView({ AppCompatImageView(it, null, R.style.IconButton) }, theme = R.style.IconButton) {
                        imageResource = R.drawable.send_icon
                        supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.colorIconTint, null)
                        isEnabled = false
                        scaleX = 0.0f
                        scaleY = 0.0f
                        visibility = View.GONE
                        setOnClickHandler {
                            // Posts the trimmed text; the field itself is not cleared here.
                            callback.postMessage(getMessageText())
                        }
                    }.lparams(width = editorButtonSize, height = editorButtonSize) {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        // Despite the attach icon, the click goes to onCancel, which the editor
                        // uses to close itself.
                        btnFile = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            imageResource = R.drawable.attach_icon
                            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.colorIconTint, null)
                            setOnClickHandler {
                                callback.onCancel()
                            }
                        }.lparams(width = editorButtonSize, height = editorButtonSize) {
                            horizontalMargin = gap
                        }
                        btnVoice = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            imageResource = R.drawable.ic_voice
                            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.colorIconTint, null)
                            // Uses a touch listener instead of a click handler: a long press
                            // starts recording and releasing the finger stops it.
                            setOnTouchListener(
                                VoiceTouchListener(
                                    context,
                                    callback::startVoiceRecording,
                                    callback::stopVoiceRecording
                                )
                            )
                        }.lparams(width = editorButtonSize, height = editorButtonSize)
                    }.lparams(
                        width = wrapContent,
                        height = wrapContent
                    ) {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    bottomMargin = dip(10)
                    // Keeps the button group at the bottom right, so it stays beside the last line
                    // as the field grows to five lines.
                    gravity = Gravity.BOTTOM or Gravity.END
                }

                // Toggles the emoji popup; its icon switches between emoji and keyboard as the
                // popup shows or closes.
                btnEmoji = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = R.drawable.ic_emoji
                    setPadding(gap, gap, gap, gap)
                    setOnClickHandler {
                        onEmojiButtonClick()
                    }
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                ) {
                    bottomMargin = dip(6)
                    gravity = Gravity.BOTTOM
                }

                // Built after edtMessage is assigned because the popup inserts emoji into that
                // field. It is anchored to the editor root passed in. The keyboard, backspace and
                // emoji-click callbacks only write logs.
                edtMessage.let { editText ->
                    emojiPopup = EmojiPopup(
                        rootView = rootView,
                        editText = editText,
                        theming = EmojiTheming(
                            colorFromView(R.color.colorBackground),
                            colorFromView(R.color.colorTextSecondary),
                            colorPrimary,
                            colorFromView(R.color.colorSecondary),
                            colorFromView(R.color.colorDivider),
                            colorPrimary,
                        ),
                        keyboardAnimationStyle = R.style.emoji_fade_animation_style,
                        onEmojiPopupShownListener = { onEmojiPopupShown() },
                        onSoftKeyboardCloseListener = { onKeyboardClosed() },
                        onSoftKeyboardOpenListener = { keyBoardHeight ->
                            onKeyboardOpened(keyBoardHeight)
                        },
                        onEmojiBackspaceClickListener = { onBackspaceClicked() },
                        onEmojiClickListener = { emoji -> onEmojiSelected(emoji) },
                        onEmojiPopupDismissListener = { onEmojiPopupDismissed() },
                    )
                }
            }.apply {
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
            }
        }

        fun bindMessage(message: Message) {
            // A null text gives an empty field. The cursor is then put at the end, for example at
            // 5 for "hello", or at 0 when the field is empty.
            edtMessage.setText(message.text?.let { SpannableStringBuilder(it) })
            edtMessage.setSelection(edtMessage.text?.length ?: 0)

            setVoiceButtonShown(false)
            setFileButtonShown(false)
            focusInput()
        }

        fun focusInput() {
            // Opens the keyboard 100ms later through the field's message queue instead of at once.
            edtMessage.postDelayed({
                edtMessage.showKeyboard()
            }, 100)
        }

        /**
         * Hides the attach button and the text field; the voice and send slot is left unchanged.
         */
        fun hideInput() {
            setFileButtonShown(false)
            edtMessage.visibility = View.GONE
        }

        /**
         * Hides the field and shows the send button, enabled even though the text is unchanged, in
         * place of the voice button.
         */
        fun prepareForRecording() {
            edtMessage.visibility = View.GONE
            setVoiceButtonShown(false)
            btnMessage.isEnabled = true
        }

        /**
         * Clearing the text also fires afterTextChanged with empty input. The explicit calls after
         * it still restore attach, voice and a disabled send while posting is blocked, when the
         * watcher skips the buttons.
         */
        fun resetInput() {
            edtMessage.setText(null)
            edtMessage.visibility = View.VISIBLE
            btnMessage.isEnabled = false
            setFileButtonShown(true)
            setVoiceButtonShown(true)
        }

        /**
         * Showing sets VISIBLE at the start of the scale-up; hiding sets GONE only when the 100ms
         * shrink ends, so the button animates out before it leaves the layout.
         */
        private fun setFileButtonShown(show: Boolean) {
            if (show) {
                if (!fileButtonShown) {
                    fileButtonShown = true
                    btnFile.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .withStartAction {
                            btnFile.visibility = View.VISIBLE
                        }.start()
                }
            } else {
                if (fileButtonShown) {
                    fileButtonShown = false
                    btnFile.animate()
                        .scaleX(0.0f)
                        .scaleY(0.0f)
                        .setDuration(100)
                        .withEndAction {
                            btnFile.visibility = View.GONE
                        }.start()
                }
            }
        }

        /**
         * Voice and send share one slot, so the two animations run in parallel for 100ms: showing
         * voice shrinks send away, and hiding voice grows send in.
         */
        private fun setVoiceButtonShown(show: Boolean) {
            if (show) {
                if (!voiceButtonShown) {
                    voiceButtonShown = true
                    btnMessage.animate()
                        .scaleX(0.0f)
                        .scaleY(0.0f)
                        .setDuration(100)
                        .withEndAction {
                            btnMessage.visibility = View.GONE
                        }.start()

                    btnVoice.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .withStartAction {
                            btnVoice.visibility = View.VISIBLE
                        }.start()
                }
            } else {
                if (voiceButtonShown) {
                    voiceButtonShown = false
                    btnVoice.animate()
                        .scaleX(0.0f)
                        .scaleY(0.0f)
                        .setDuration(100)
                        .withEndAction {
                            btnVoice.visibility = View.GONE
                        }.start()

                    btnMessage.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .withStartAction {
                            btnMessage.visibility = View.VISIBLE
                        }.start()
                }
            }
        }

        /**
         * Returns the text without leading and trailing whitespace, for example "  hi  " becomes
         * "hi".
         */
        private fun getMessageText() = edtMessage.text!!.trim().toString()

        private fun onEmojiButtonClick() {
            emojiPopup.toggle()
        }

        private fun onEmojiPopupShown() {
            btnEmoji.setImageResource(R.drawable.ic_keyboard)
        }

        private fun onEmojiPopupDismissed() {
            btnEmoji.setImageResource(R.drawable.ic_emoji)
        }

        private fun onKeyboardOpened(keyBoardHeight: Int) {
            // Only logs the reported keyboard height; the layout is not changed.
            Logger.d("Opened soft keyboard with height $keyBoardHeight")
        }

        private fun onKeyboardClosed() {
            Logger.d("Closed soft keyboard")
        }

        private fun onBackspaceClicked() {
            Logger.d("Clicked on Backspace")
        }

        private fun onEmojiSelected(emoji: Emoji) {
            Logger.d("Clicked on Emoji ${emoji.unicode}")
        }
    }

    /**
     * The playback bar: a delete button, a VoiceControlView bound to the editor's player, and a
     * send button. It starts GONE and is shown by bindRecorder.
     */
    private class PlayUI(
        context: Context,
        voicePlayer: AudioDataExoPlayer,
        deleteVoice: () -> Unit,
        postVoice: () -> Unit,
    ) : BaseAnkoView(context) {
        private lateinit var voiceControlView: VoiceControlView

        val view: View
        override fun createView() = view

        init {
            val padding = context.dip(8)
            val buttonSize = context.dip(32)

            view = context.linearLayout {
                background = roundDrawable {
                    fillColor = Color.WHITE
                    cornerRadius = this@linearLayout.context.dpToPx(24.0f)
                }
                layoutDirection = View.LAYOUT_DIRECTION_LTR
                gravity = Gravity.CENTER_VERTICAL
                visibility = View.GONE
                ankoView({ AppCompatImageView(it, null, R.style.IconButton) }, theme = R.style.IconButton) {
                    imageResource = R.drawable.ic_cancel
                    setClickHandler {
                        deleteVoice.invoke()
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    horizontalMargin = padding
                }

                // Width 0 with weight 1 lets the voice control take all the width left between the
                // two buttons.
                voiceControlView = include<VoiceControlView>(R.layout.view_voice_control) {
                    progressWave?.apply {
                        innerColor = colorFromView(R.color.colorWaveInner)
                        outerColor = colorFromView(R.color.colorWaveOuter)
                        selectedColor = colorFromView(R.color.colorWaveOuter)
                    }
                    // Playback controls work through the player passed in, which is the same
                    // player that showPlayback loads with the recorded file.
                    player = voicePlayer
                }.lparams(width = 0, height = wrapContent, weight = 1.0f)

                ankoView({ AppCompatImageView(it, null, R.style.IconButton) }, theme = R.style.IconButton) {
                    imageResource = R.drawable.send_icon
                    supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.colorIconTint, null)
                    setOnClickHandler {
                        postVoice.invoke()
                    }
                }.lparams(width = buttonSize, height = buttonSize) {
                    rightMargin = padding
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }.apply {
                // The 52dp height matches RecordUI, so swapping the recording card for the
                // playback bar keeps the editor the same height.
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, dip(52))
            }
        }

        /**
         * Shows the bar, then loads the waveform from the recorder's output file; when the view
         * has no progressWave, the waveform step is skipped.
         */
        fun bindRecorder(recorder: AudioRecorder) {
            show()
            voiceControlView.progressWave?.setWaveform(
                FileUtils.readWaveform(recorder.outputFile))
        }

        fun show() {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * A one-line reply preview of the sender's name followed by the message text, hidden until
     * bindReply runs.
     */
    private class ReplyUI(context: Context) : BaseAnkoView(context) {
        private lateinit var txtReplyUser: TextView
        private lateinit var txtReplyMessage: TextView

        val view: View
        override fun createView() = view

        init {
            view = context.linearLayout {
                visibility = View.GONE
                horizontalPadding = dip(16)
                verticalPadding = dip(8)
                txtReplyUser = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColor = colorPrimary
                    singleLine = true
                }.lparams(width = wrapContent, height = wrapContent)

                txtReplyMessage = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = R.color.colorTextSecondary
                    singleLine = true
                }.lparams(width = wrapContent, height = wrapContent)
            }.apply {
                layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
            }
        }

        fun clearReply() {
            txtReplyUser.text = null
            txtReplyMessage.text = null
            hide()
        }

        fun bindReply(replyMessage: Message?) {
            // The name gets a colon and space appended, so a name N shows as "N: ". A null
            // message, user or name leaves the field empty, yet the preview is still shown.
            txtReplyUser.text = replyMessage?.user?.name?.let { "$it: " }
            txtReplyMessage.text = replyMessage?.text?.let { SpannableStringBuilder(it) }
            showReply()
        }

        fun showReply() {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * The recording card: a red dot, the elapsed-time text and a large voice bubble at the right
     * edge that grows while recording.
     */
    private class RecordUI(context: Context) : BaseAnkoView(context) {
        protected lateinit var txtTimer: TextView
        private lateinit var btnVoiceBg: AppCompatImageView

        val view: View
        override fun createView() = view

        init {
            val padding = context.dip(8)
            val editorButtonSize = context.dip(16)

            view = context.frameLayout {
                background = roundDrawable {
                    fillColor = Color.WHITE
                    cornerRadius = this@frameLayout.context.dpToPx(24.0f)
                }
                layoutDirection = View.LAYOUT_DIRECTION_LTR
                clipChildren = false
                clipToOutline = false
                clipToPadding = false
                visibility = View.GONE

                linearLayout {
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                    horizontalPadding = dip(4)
                    gravity = Gravity.CENTER_VERTICAL

                    // A 16dp red circle placed before the timer text.
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        this@linearLayout.gravity = Gravity.CENTER_VERTICAL
                        background = circleDrawable {
                            fillColor = Color.RED
                        }
                    }.lparams(width = editorButtonSize, height = editorButtonSize) {
                        horizontalMargin = padding
                    }

                    txtTimer = ankoView({ AppCompatTextView(it) }, theme = 0) {}
                        .lparams(width = wrapContent, height = wrapContent)
                }.lparams(width = matchParent, height = wrapContent) {
                    gravity = Gravity.CENTER_VERTICAL
                }

                // The 100dp bubble starts at scale 0; its right margin of -22dp lets it hang past
                // the card edge, which works because clipping is off.
                btnVoiceBg = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    background = circleDrawable {
                        fillColor = Color.WHITE
                    }
                    elevation = this.context.dpToPx(8.0f)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageResource = R.drawable.ic_voice
                    supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.colorIconTint, null)
                    scaleX = 0.0f
                    scaleY = 0.0f
                }.lparams(width = dip(100), height = dip(100)) {
                    rightMargin = -dip(22)
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }.apply {
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, dip(52))
            }
        }

        fun updateTimer(currentDuration: Long) {
            // Called with the recorder's progress duration, formatted as milliseconds through
            // formatMs.
            txtTimer.text = currentDuration.formatMs()
        }

        /**
         * Makes the container visible before scaling the bubble up, so the growth animation can be
         * seen.
         */
        fun showVoiceBackground() {
            showContainer()
            btnVoiceBg.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(100)
                .start()
        }

        /**
         * Hides the whole card only after the 100ms shrink ends, so the bubble animates out first.
         */
        fun hideVoiceBackground() {
            btnVoiceBg.animate()
                .scaleX(0.0f)
                .scaleY(0.0f)
                .setDuration(100)
                .withEndAction {
                    hide()
                }.start()
        }

        fun showContainer() {
            view.visibility = View.VISIBLE
        }
    }

    // A long press starts voice recording; releasing or cancelling the touch stops it
    private class VoiceTouchListener(
        private val context: Context,
        private val startVoiceRecording: () -> Unit,
        private val stopVoiceRecording: () -> Unit
    ) : View.OnTouchListener {
        private val gestureListener = GestureListener()
        private val gestureDetector = GestureDetector(gestureListener)
        /**
         * Set by the long press and cleared on release or cancel, so each gesture gives at most
         * one start and one matching stop, and a short tap stops nothing.
         */
        private var recording = false

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Every event goes to the detector first so it can time the long press; up and cancel
            // are then checked here.
            gestureDetector.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (recording) {
                    recording = false
                    stopVoiceRecording()
                }
            }
            // Returning true for every event keeps the rest of the gesture on this view, including
            // the up event that stops recording.
            return true
        }

        private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(event: MotionEvent) {
                if (!recording) {
                    recording = true
                    // Gives a 50ms vibration to signal that recording has started.
                    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    v.vibrate(50)
                    startVoiceRecording()
                }
            }

            /**
             * Returning true claims the gesture from its first touch.
             */
            override fun onDown(event: MotionEvent): Boolean {
                return true
            }

            /**
             * A plain tap is consumed and starts nothing.
             */
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                return true
            }
        }
    }
}

/*
 * Provides the concrete message editor bar: a row of emoji, close and keyboard icons plus a voice
 * button. Each input icon opens a bottom sheet for text or voice, and the close icon calls
 * callback.closeEditor. The text sheet hands its results back through the base class's
 * postMessage, deleteEditMessage and deleteReplyMessage, while the voice sheet reports straight to
 * callback.postVoice. Each kind of sheet is tracked in one field, and opening a new one dismisses
 * the previous one first. startEdit, startReply, resetState and onPostingChanged extend the base
 * versions, then open, dismiss or update the sheets.
 */
package com.norletor.mahak.view.message.editor

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.norletor.mahak.model.message.Message
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import kotlin.math.min
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import resources.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.space

class MessageEditorChildUI(context: Context, callback: MessageEditorUI.Callback) : MessageEditorUI(context, callback) {

    private val rootView: View = run {
        // dp44 sizes each of the three left icons. sheetWidth caps the bar at 334dp while leaving
        // 26dp of screen width free: a 360dp screen gives min(334, 334) = 334dp, and a 320dp
        // screen gives 294dp.
        val dp44 = context.dip(44)
        // Width
        val sheetWidth =
            min(context.resources.displayMetrics.widthPixels - context.dip(26), context.dip(334))
        context.frameLayout {
            // The direction is forced to left-to-right so the icon order and the left and right
            // paddings stay the same under right-to-left locales.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            linearLayout {
                // Drawable
                this.backgroundResource = R.drawable.bg_message_editor
                this.leftPadding = dip(20)
                this.rightPadding = dip(18)

                // Left Button Section
                linearLayout {
                    // The two zero-width spacers with weight 1 split the leftover width equally,
                    // which spaces the emoji, close and keyboard icons evenly.
                    gravity = Gravity.CENTER_VERTICAL
                    // Button Emoji
                    imageView {
                        this.imageResource = R.drawable.ic_emoji
                        setDebouncedClickListener {
                            // true asks the text sheet to open with the emoji keyboard; no edit or
                            // reply message is passed.
                            showTextInput(true, null, null)
                        }
                    }.lparams(dp44, dp44)
                    // Spacer
                    this.space().lparams(0, 1, 1f)
                    // Close Button
                    imageView {
                        this.imageResource = R.drawable.ic_close
                        setOnClickHandler {
                            callback.closeEditor()
                        }
                    }.lparams(dp44, dp44)
                    // Spacer
                    this.space().lparams(0, 1, 1f)
                    // Keyboard Button
                    imageView {
                        this.imageResource = R.drawable.ic_keyboard
                        setDebouncedClickListener {
                            showTextInput(false, null, null)
                        }
                    }.lparams(dp44, dp44)
                }.lparams(0, wrapContent, 1f) {
                    // Weight 1 on this section lets it take all the width not used by the voice
                    // button and that button's 34dp start margin.
                    gravity = Gravity.CENTER_VERTICAL
                }

                // Button Voice
                imageView {
                    this.imageResource = R.drawable.ic_voice
                    setDebouncedClickListener {
                        showVoiceInput()
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.BOTTOM
                    marginStart = dip(34)
                }
            }.lparams(sheetWidth, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Holds the last text sheet created, even after it has been dismissed. It is dismissed before
     * a replacement is built, so opening a new sheet closes the previous one.
     */
    private var textInputSheet: SheetMessageTextInput? = null

    private fun showTextInput(
        showEmojiKeyboard: Boolean,
        editMessage: Message?,
        replyMessage: Message?,
    ) {
        // Sheets need a FragmentActivity's fragment manager; with any other context the call does
        // nothing.
        val activity = (context as? FragmentActivity) ?: return
        // Destroy
        textInputSheet?.dismiss()
        // Build
        textInputSheet = SheetMessageTextInput(
            openEmojiOnShow = showEmojiKeyboard,
            editMessage = editMessage,
            replyMessage = replyMessage,
            deleteReplayMessage = ::deleteReplyMessage,
            deleteEditMessage = ::deleteEditMessage,
            postMessage = ::postMessage,
        )
        // Show
        textInputSheet?.show(activity.supportFragmentManager, "CHAT_TEXT_INPUT")
    }

    private var voiceInputSheet: SheetMessageVoiceInput? = null

    /**
     * The voice sheet receives 30 * 1000 = 30000 as its maximum duration. It reports the recording
     * directly to callback.postVoice, so the base class's mode handling does not apply to it.
     */
    private fun showVoiceInput() {
        val activity = (context as? FragmentActivity) ?: return
        // Destroy
        voiceInputSheet?.dismiss()
        // Build
        voiceInputSheet = SheetMessageVoiceInput(
            maxDuration = 30 * 1000,
            callbackVoice = callback::postVoice
        )
        // Show
        voiceInputSheet?.show(activity.supportFragmentManager, "CHAT_VOICE_INPUT")
    }

    override fun createView(): View = rootView

    /**
     * Clears the pending edit or reply state first, then dismisses both sheets. Because this is an
     * override, the base class's clearPending reaches it as well.
     */
    override fun resetState() {
        super.resetState()
        textInputSheet?.dismiss()
        voiceInputSheet?.dismiss()
    }

    //<editor-fold desc="Pending">

    override fun startEdit(message: Message) {
        // The base state is set before the sheet opens, so the sheet's delete and post callbacks
        // act on EDIT mode with this message stored.
        super.startEdit(message)
        showTextInput(false, message, null)
    }

    override fun startReply(message: Message) {
        super.startReply(message)
        // The same order holds for replies: REPLAY mode and the reply message are stored before
        // the sheet can post.
        showTextInput(false, null, message)
    }

    //</editor-fold>

    override fun onPostingChanged(posting: Boolean) {
        // The base call enables or disables the bar's own views, and then each open sheet is given
        // the same posting state.
        super.onPostingChanged(posting)
        textInputSheet?.setPosting(posting)
        voiceInputSheet?.setPosting(posting)
    }
}

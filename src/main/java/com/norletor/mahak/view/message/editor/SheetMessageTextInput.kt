package com.norletor.mahak.view.message.editor

import com.norletor.mahak.R
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.LayoutDirection
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.message.Message
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiTheming
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import logging.Logger
import observable.ObservableText
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import ripple.roundDrawable

/**
 * Bottom sheet for composing a message, optionally replying to or editing one. Every outcome goes
 * back through the constructor callbacks; posting state comes in through setPosting. A sheet the
 * system recreates has lost them, so it closes at once.
 */
class SheetMessageTextInput(
    private val openEmojiOnShow: Boolean,
    private val editMessage: Message?,
    private val replyMessage: Message?,
    private val deleteReplayMessage: () -> Unit,
    private val deleteEditMessage: () -> Unit,
    private val postMessage: (text: String) -> Unit,
) : BottomSheetDialogFragment() {

    /**
     * The fragment system uses this no-argument constructor when it recreates the sheet. All three
     * callbacks are then empty lambdas and there is no message to edit or reply to, which is why
     * onCreate closes a recreated sheet.
     */
    constructor() : this(false, null, null, {}, {}, {})

    /**
     * Assigned only in onCreateView, so setPosting must not be called before the view exists, or
     * the lateinit read throws.
     */
    private lateinit var ui: InputUI

    /**
     * Builds the dialog itself so it can add two ways to close it: the back button, and dragging
     * the sheet fully down.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Registered as enabled, so back always closes the dialog here instead of passing the
        // press on to the activity.
        dialog.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dialog.dismiss()
            }
        })
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Reaching STATE_HIDDEN means the user swiped the sheet away; dismissing then
                    // ends the fragment rather than leaving an empty, invisible dialog. Other
                    // states need no action.
                    BottomSheetBehavior.STATE_HIDDEN -> dialog.dismiss()
                    else -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        return dialog
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created in onCreateDialog, or the style is
        // not applied.
        setStyle(STYLE_NO_FRAME, StringRes.messageInputSheet)
        // savedInstanceState is non-null only when the system has recreated the fragment.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fresh InputUI is built each time the view is created, and the constructor callbacks
        // are handed straight through to it.
        ui = InputUI(requireContext(), deleteReplayMessage, deleteEditMessage, postMessage)
        // Binding happens after InputUI's init has registered the observers on both states, so
        // these values reach the banners and the input.
        editMessage?.let(ui::bindEdit)
        replyMessage?.let(ui::bindReplay)
        // emojiPopup already exists at this point because InputUI creates it in init.
        if (openEmojiOnShow) ui.toggleEmojiPopup()
        return ui.createView()
    }


    /**
     * Passes posting state to the input row. Calling it before onCreateView fails because ui is
     * not yet set.
     */
    fun setPosting(value: Boolean) {
        ui.setPosting(value)
    }

    /**
     * Builds the whole sheet layout in init and wires it to two text states, one for reply and one
     * for edit. Each state drives the visibility of its own banner.
     */
    private class InputUI(
        context: Context,
        deleteReplayMessage: () -> Unit,
        deleteEditMessage: () -> Unit,
        postMessage: (String) -> Unit
    ) : BaseAnkoView(context) {

        /**
         * Holds the text of the message being edited. Null or empty hides the edit banner.
         */
        private val editState = ObservableText()
        private val replyState = ObservableText()


        private lateinit var lytReplay: View
        private lateinit var lytEdit: View
        private lateinit var btnMessage: ImageView
        private lateinit var edtMessage: AppCompatEditText
        private lateinit var btnEmoji: ImageView

        private lateinit var emojiPopup: EmojiPopup

        /**
         * Set once at the end of init, and returned unchanged by createView.
         */
        val root: View

        /**
         * One flag covers the emoji button, the input and the send button. This stops further
         * edits and duplicate sends while a post is in flight.
         */
        fun setPosting(isPosting: Boolean) {
            btnEmoji.isEnabled = !isPosting
            edtMessage.isEnabled = !isPosting
            btnMessage.isEnabled = !isPosting
        }


        fun bindReplay(message: Message) {
            replyState.value = message.text
        }

        fun toggleEmojiPopup() {
            emojiPopup.toggle()
        }

        /**
         * Anko builders run in order, so a view must be created before any later lambda that reads
         * it. edtMessage, for example, exists before emojiPopup is built.
         */
        init {

            val screenSize = context.resources.displayMetrics
            // Caps the sheet width. On a screen 400 px wide at density 1, 400 - 26 = 374 is above
            // 334, so the width is 334. On a 320 px screen it is 294.
            val maxWidth = minOf(screenSize.widthPixels - context.dip(26), context.dip(334))

            val frame = context.frameLayout {

                // Forces a left-to-right root so the fixed layout is not mirrored by the device
                // locale. The input row sets its own direction below.
                layoutDirection = View.LAYOUT_DIRECTION_LTR

                verticalLayout {
                    backgroundResource = DrawableRes.bgMessageInput

                    lytReplay = verticalLayout {

                        // Starts hidden; the replyState observer alone decides when it appears.
                        visibility = View.GONE

                        linearLayout {
                            backgroundColorResource = ColorRes.headerBackground
                            padding = dip(8)

                            gravity = Gravity.CENTER_VERTICAL

                            imageView {
                                imageResource = DrawableRes.icClose
                                setDebouncedClickListener {
                                    // Clearing the state hides the banner through the observer.
                                    // Only then does the fragment's owner hear of the
                                    // cancellation.
                                    replyState.value = null
                                    deleteReplayMessage()
                                }
                            }.lparams(wrapContent, wrapContent)

                            // A width of 0 with weight 1 lets the preview take all the space left
                            // between the close icon and the label.
                            ankoView(::AppCompatTextView, 0) {
                                textAppearance = StringRes.previewText
                                textSize = 14f
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END

                                replyState.observe { _, text ->
                                    setText(text)
                                    // Both null and "" hide the banner, so binding an empty reply
                                    // shows nothing.
                                    lytReplay.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                                }
                            }.lparams(0, wrapContent, 1f) {
                                marginEnd = dip(10)
                            }

                            ankoView(::AppCompatTextView, 0) {
                                textAppearance = StringRes.labelText
                                textSize = 14f
                            }.lparams {
                                marginStart = dip(6)
                            }

                        }.lparams(matchParent, wrapContent)


                        // A 5 dp rounded black strip drawn under the reply header.
                        view {
                            background = roundDrawable {
                                setFillColor(Color.BLACK)
                            }

                        }.lparams(matchParent, dip(5))

                    }.lparams(matchParent, wrapContent)


                    // Mirrors the reply block, but its observer also copies the text into the
                    // input.
                    lytEdit = verticalLayout {

                        visibility = View.GONE

                        linearLayout {
                            backgroundColorResource = ColorRes.headerBackground
                            padding = dip(8)

                            gravity = Gravity.CENTER_VERTICAL

                            imageView {
                                imageResource = DrawableRes.icClose
                                setDebouncedClickListener {
                                    editState.value = null
                                    deleteEditMessage()
                                }
                            }.lparams(wrapContent, wrapContent)

                            ankoView(::AppCompatTextView, 0) {
                                textAppearance = StringRes.previewText
                                textSize = 14f
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END

                                editState.observe { _, text ->
                                    setText(text)
                                    lytEdit.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE

                                    // Put the edited text into the input and move the cursor to its end
                                    if (!text.isNullOrEmpty()) {
                                        edtMessage.setText(SpannableStringBuilder(text))
                                        // Moves the cursor to the end of the copied text. For
                                        // "hello" the selection becomes 5. When the edit is
                                        // cancelled, the text already copied into the input stays
                                        // there.
                                        edtMessage.setSelection(edtMessage.text!!.length)
                                    }
                                }
                            }.lparams(0, wrapContent, 1f) {
                                marginEnd = dip(10)
                            }

                            ankoView(::AppCompatTextView, 0) {
                                textAppearance = StringRes.labelText
                                textSize = 14f
                            }.lparams {
                                marginStart = dip(6)
                            }

                        }.lparams(matchParent, wrapContent)

                        view {
                            background = roundDrawable {
                                setFillColor(Color.BLACK)
                            }
                        }.lparams(matchParent, dip(5))

                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        // In a right-to-left row the first child sits at the right. The send
                        // button, added first, ends up on the right and the emoji button on the
                        // left.
                        layoutDirection = LayoutDirection.RTL

                        horizontalPadding = dip(13)
                        verticalPadding = dip(12)

                        gravity = Gravity.BOTTOM

                        btnMessage = imageView {
                            imageResource = DrawableRes.icSend
                            // Disabled until the text watcher sees non-blank input.
                            setEnabled(false)
                            // Sends the trimmed text, so " hi\n" is posted as "hi".
                            setDebouncedClickListener { postMessage(edtMessage.text!!.trim().toString()) }
                        }.lparams(wrapContent, wrapContent)

                        edtMessage = ankoView(::AppCompatEditText, 0) {
                            setBackground(null)
                            setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN)
                            // The input grows to five lines. After that, ScrollingMovementMethod
                            // lets the text scroll inside it.
                            setMaxLines(5)
                            setMinHeight(dip(48))
                            setGravity(Gravity.CENTER_VERTICAL)
                            setMovementMethod(ScrollingMovementMethod())

                            // Focuses the input as the layout is built, so typed text and emoji
                            // land in it.
                            requestFocus()

                            addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                                }

                                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                                }

                                override fun afterTextChanged(editable: Editable?) {
                                    // The button enables only for non-blank text. "   " keeps it
                                    // disabled, and "a " enables it.
                                    btnMessage.isEnabled = editable?.trim()?.isNotEmpty() ?: false
                                }
                            })

                        }.lparams(0, wrapContent, 1f) {
                            horizontalMargin = dip(14)
                        }

                        // Added last, so in the right-to-left row it sits at the far left.
                        btnEmoji = imageView {
                            imageResource = DrawableRes.icEmoji
                            setDebouncedClickListener { emojiPopup.toggle() }
                        }.lparams(wrapContent, wrapContent)


                    }.lparams(matchParent, wrapContent)


                }.lparams(maxWidth, wrapContent) {
                    // Centers the card, which is at most maxWidth wide, inside the full-width
                    // frame.
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                // Anchored on the frame and typing into edtMessage. Only the shown and dismiss
                // listeners change the UI, by swapping the emoji button icon. The other listeners
                // only log.
                emojiPopup = EmojiPopup(
                    rootView = this,
                    editText = edtMessage,
                    theming = EmojiTheming(
                        getColorFromView(ColorRes.emojiBackground),
                        getColorFromView(ColorRes.emojiPrimary),
                        getColorAccent(),
                        getColorFromView(ColorRes.emojiDivider),
                        getColorFromView(ColorRes.emojiText),
                        getColorAccent(),
                    ),
                    keyboardAnimationStyle = R.style.emoji_fade_animation_style,
                    onEmojiPopupShownListener = this@InputUI::onKeyboardShown,
                    onSoftKeyboardCloseListener = Companion::logKeyboardClosed,
                    onSoftKeyboardOpenListener = Companion::logKeyboardOpened,
                    onEmojiBackspaceClickListener = Companion::logBackspace,
                    onEmojiClickListener = Companion::logEmojiPicked,
                    onEmojiPopupDismissListener = this@InputUI::onKeyboardHidden,
                )
            }

            // The frame is built outside any parent, so it is given explicit full-width,
            // wrap-height layout params before it is returned as the sheet content.
            frame.setLayoutParams(
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            root = frame
        }

        override fun createView(): View = root

        /**
         * Setting the value sends the text to the edit observer, which shows the banner and fills
         * the input.
         */
        fun bindEdit(message: Message) {
            editState.value = message.text
        }

        // The emoji button shows a keyboard icon while the emoji popup is open
        private fun onKeyboardShown() {
            btnEmoji.setImageResource(DrawableRes.icKeyboard)
        }

        /**
         * Restores the emoji icon when the popup closes, undoing onKeyboardShown.
         */
        private fun onKeyboardHidden() = btnEmoji.setImageResource(DrawableRes.icEmoji)

        /**
         * Logging callbacks for the emoji popup. They touch no view state, so they live here
         * rather than on the instance.
         */
        companion object {

            private fun logBackspace() {
                Logger.log("Clicked on Backspace")
            }

            private fun logEmojiPicked(emoji: com.vanniktech.emoji.Emoji) {
                Logger.log("Clicked on Emoji ${emoji.unicode}")
            }

            private fun logKeyboardOpened(height: Int) {
                Logger.log("Opened soft keyboard with height $height")
            }

            private fun logKeyboardClosed() {
                Logger.log("Closed soft keyboard")
            }
        }
    }
}

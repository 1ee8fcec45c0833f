/*
 * Builds a chat message composer entirely in code with Anko and hands each key view to a setter
 * inherited from MessageEditorUI, which then owns it. One rounded frame stacks four panels: a
 * locked notice, the text editor with reply preview and buttons, a recording indicator, and a
 * recorded-voice preview. The private locked flag switches between the locked notice and the
 * editor through two observers registered during construction, and setLocked is the only writer
 * shown. Typing drives the message button's enabled state and, while not editing, the voice mode.
 * The emoji popup is built last, once the editor view exists, and its listeners swap the emoji
 * button icon or write to the log.
 */
package com.norletor.mahak.view.other.contact

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import com.norletor.mahak.module.player.VoiceControlView
import com.vanniktech.emoji.Emoji
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiTheming

import ir.yadgirinovin.R

import logging.AppLogger
import observable.ObservableBoolean
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import shape.circleDrawable
import shape.roundDrawable
import util.getAppColor
import util.onClick

class MessageEditorChildUI(context: Context, callback: MessageEditorUI.MessageEditorCallback) :
    MessageEditorUI(context, callback) {

    /**
     * Decides whether the locked notice or the editor panel is shown. Its starting value sets the
     * first visibility of both, and later values reach them through the observers registered in
     * init.
     */
    private val locked = ObservableBoolean()

    /**
     * Built once in init and returned by contentView, so every caller gets the same view tree.
     */
    private val root: View

    init {
        val smallSpace = context.dip(8)
        val mediumSpace = context.dip(16)
        val buttonSize = context.dip(32)
        // Corner radius shared by the outer frame and all three white panels, so their rounded
        // edges match.
        val radius = context.dip(24f).toFloat()

        // Clipping is turned off down the tree so the negative margins below and the oversized
        // recording mic can draw past their parents' bounds.
        root = context.frameLayout {
            clipChildren = false
            clipToOutline = false
            clipToPadding = false

            frameLayout {
                // A clickable, focusable background consumes touches that miss the inner controls,
                // so they do not reach views underneath the composer.
                isClickable = true
                isFocusable = true

                clipChildren = false
                clipToOutline = false
                clipToPadding = false

                background = roundDrawable {
                    solidColor(primaryColor)
                    bevelRadius(radius)

                    rimWidth(dip(6f).toFloat())
                    rimColorRes(0f)
                    // The rim is 6dp wide and is offset by -3dp; the outer frame's -6dp side and
                    // bottom margins below let it extend past the composer's edges.
                    rimPosition(dip(-3f).toFloat())
                }

                // Shown while posting is not allowed
                textView {
                    textResource = R.string.message_posting_locked
                    textColor = Color.WHITE
                    verticalPadding = dip(24)

                    // The visibility is set from the current value before observing, so the first
                    // layout is correct without waiting for the flag to change.
                    visibility = if (locked.value) View.VISIBLE else View.GONE
                    // Each change to locked shows this notice exactly when the editor panel below
                    // is hidden, because the two observers use opposite tests.
                    locked.observe { _, value ->
                        visibility = if (value) View.VISIBLE else View.GONE
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }

                // Message editor frame
                verticalLayout {
                    gravity = Gravity.BOTTOM
                    horizontalPadding = smallSpace

                    clipToPadding = false
                    clipToOutline = false
                    clipChildren = false

                    background = roundDrawable {
                        solidColor(Color.WHITE)
                        cornerRadius(radius)
                    }

                    // The inverse of the notice's test: the editor is visible only while posting
                    // is not locked.
                    visibility = if (!locked.value) View.VISIBLE else View.GONE
                    locked.observe { _, value ->
                        visibility = if (!value) View.VISIBLE else View.GONE
                    }

                    // Replied message preview
                    setReplyLayout(linearLayout {
                        // The reply preview starts hidden; these views are only handed to the base
                        // class here and never shown by this file.
                        visibility = View.GONE

                        horizontalPadding = mediumSpace
                        verticalPadding = smallSpace

                        setReplyUserText(textView {
                            textColor = primaryColor
                            singleLine = true
                        }.lparams(wrapContent, wrapContent))

                        setReplyMessageText(textView {
                            textColorResource = R.color.blueGray4
                            singleLine = true
                        }.lparams(wrapContent, wrapContent))
                    })

                    frameLayout {
                        // Forcing LTR keeps the emoji button on the left and the send, file and
                        // voice buttons on the right, even in right-to-left locales.
                        layoutDirection = View.LAYOUT_DIRECTION_LTR
                        minimumHeight = dip(52)

                        setMessageEdit(ankoView({ AppCompatEditText(it) }, 0) {
                            background = null
                            // The 52dp padding on both sides leaves room for the emoji button and
                            // the end buttons, which are overlaid on the edit text in the same
                            // frame.
                            horizontalPadding = dip(52)

                            // Stops the keyboard from switching to a full-screen extract editor in
                            // landscape, so the composer stays visible while typing.
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                            maxLines = 5
                            minHeight = dip(48)
                            gravity = Gravity.CENTER_VERTICAL
                            // With maxLines at 5, a longer message stops growing the box and
                            // scrolls inside it instead.
                            movementMethod = ScrollingMovementMethod()

                            // The editor asks for focus as soon as it is created, before the view
                            // is attached.
                            requestFocus()
                            addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable?) {
                                    // The button is enabled only when the trimmed text is
                                    // non-empty. For example, "  " trims to "" and disables it,
                                    // "hi " enables it, and a null Editable also counts as empty.
                                    this@MessageEditorChildUI.messageButton.isEnabled = !s?.trim().isNullOrEmpty()
                                    if (!isEditing)
                                        // Outside edit mode, setVoiceMode gets true exactly when
                                        // the message button was just disabled (empty text) and
                                        // false when text exists. While isEditing is true the mode
                                        // is left unchanged.
                                        setVoiceMode(!this@MessageEditorChildUI.messageButton.isEnabled)
                                }

                                override fun beforeTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {
                                }

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {
                                }

                            })
                        }.lparams(matchParent, wrapContent))

                        // The send button and the file/voice row are siblings in this frame and
                        // both anchor to the end, so they sit on top of each other at the right
                        // edge.
                        frameLayout {
                            // SendMessage Button
                            setSendButton(ankoView(
                                { AppCompatImageView(it, null, R.style.ButtonTheme_Gray) },
                                R.style.ButtonTheme_Gray
                            ) {
                                imageResource = R.drawable.ic_vector_comment_send
                                setSupportImageTintList(
                                    ResourcesCompat.getColorStateList(
                                        resources,
                                        R.color.button_action2_state_color,
                                        null
                                    )
                                )

                                // The send button starts disabled, at zero scale and GONE, so it
                                // takes no space and cannot be tapped until some other code
                                // changes these properties.
                                isEnabled = false
                                scaleX = 0f
                                scaleY = 0f

                                visibility = View.GONE

                                onClick {
                                    sendMessage()
                                }
                            }.lparams(buttonSize, buttonSize) {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            })

                            // File & Voice Buttons
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                setFileButton(ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                    scaleType = ImageView.ScaleType.CENTER_INSIDE

                                    imageResource = R.drawable.ic_vector_add
                                    setSupportImageTintList(
                                        ResourcesCompat.getColorStateList(
                                            resources,
                                            R.color.button_action2_state_color,
                                            null
                                        )
                                    )

                                    onClick {
                                        callback.onAttachClick()
                                    }
                                }.lparams(buttonSize, buttonSize) {
                                    horizontalMargin = smallSpace
                                })

                                // The voice button has no click handler; a TouchListener instance
                                // receives its raw touch events instead.
                                setVoiceButton(ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                    scaleType = ImageView.ScaleType.CENTER_INSIDE

                                    imageResource = R.drawable.ic_vector_mic
                                    setSupportImageTintList(
                                        ResourcesCompat.getColorStateList(
                                            resources,
                                            R.color.button_action2_state_color,
                                            null
                                        )
                                    )

                                    setOnTouchListener(TouchListener())
                                }.lparams(buttonSize, buttonSize))
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                        }.lparams(wrapContent, wrapContent) {
                            // The buttons are anchored to the bottom with a 10dp margin, so they
                            // stay next to the last line while the edit text grows to five lines.
                            bottomMargin = dip(10)
                            gravity = Gravity.END or Gravity.BOTTOM
                        }

                        // Emoji Button
                        setEmojiButton(ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                            imageResource = R.drawable.ic_vector_emoji
                            setPadding(smallSpace, smallSpace, smallSpace, smallSpace)

                            onClick {
                                // Each tap flips the popup; onEmojiPopupShown and
                                // onEmojiPopupDismissed then swap this button's icon to match.
                                emojiPopup.toggle()
                            }
                        }.lparams(wrapContent, wrapContent) {
                            // This uses 6dp against 10dp for the end buttons because this button's
                            // wrap-content size includes 8dp of padding on every side.
                            bottomMargin = dip(6)
                            gravity = Gravity.BOTTOM
                        })
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent) {
                    margin = mediumSpace
                }

                // Recording indicator: red dot, timer and the enlarged mic
                setPlayLayout(frameLayout {
                    background = roundDrawable {
                        solidColor(Color.WHITE)
                        cornerRadius(radius)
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

                        ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                            this@linearLayout.gravity = Gravity.CENTER_VERTICAL
                            background = circleDrawable {
                                solidColor(Color.RED)
                            }
                        }.lparams(mediumSpace, mediumSpace) {
                            horizontalMargin = smallSpace
                        }

                        // The timer TextView is created empty and passed to the base class, which
                        // is the only holder of it after construction.
                        setTimerText(textView {
                        }.lparams(wrapContent, wrapContent))
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    // The enlarged mic is 100dp inside a 52dp-high panel. Its -22dp right margin
                    // and the disabled clipping let it overhang the panel's right and top edges,
                    // and the 8dp elevation draws it above the rest.
                    setRecordMicView(ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        background = circleDrawable {
                            solidColor(Color.WHITE)
                        }

                        elevation = dip(8f).toFloat()

                        scaleType = ImageView.ScaleType.CENTER_INSIDE

                        imageResource = R.drawable.ic_vector_mic
                        setSupportImageTintList(
                            ResourcesCompat.getColorStateList(
                                resources,
                                R.color.button_action2_state_color,
                                null
                            )
                        )

                        // Zero scale keeps the mic invisible while still laid out, unlike GONE, so
                        // it can later be scaled up in place without triggering a new layout.
                        scaleX = 0.0f
                        scaleY = 0.0f
                    }.lparams(dip(100), dip(100)) {
                        rightMargin = -dip(22)
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    })
                }.lparams(matchParent, dip(52)) {
                    margin = mediumSpace
                    gravity = Gravity.BOTTOM
                })

                // Recorded voice preview: delete, player and send
                setRecordLayout(linearLayout {
                    background = roundDrawable {
                        solidColor(Color.WHITE)
                        cornerRadius(radius)
                    }

                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                    gravity = Gravity.CENTER_VERTICAL
                    visibility = View.GONE

                    ankoView(
                        { AppCompatImageView(it, null, R.style.ButtonTheme_Gray) },
                        R.style.ButtonTheme_Gray
                    ) {
                        imageResource = R.drawable.ic_vector_delete

                        // The delete button calls stopRecording; it does not go through the
                        // callback.
                        setOnClickListener {
                            stopRecording()
                        }
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = smallSpace
                    }

                    // The player view is inflated from XML rather than built in code. The zero
                    // width with weight 1 lets it fill whatever space the delete and send buttons
                    // leave.
                    setVoiceControlView(include<VoiceControlView>(R.layout.player_voice_controlview) {
                        // The wave colors are set only if the inflated layout supplies a
                        // progressWave, which is nullable here.
                        progressWave?.apply {
                            setInnerColor(getAppColor(R.color.btn_pink_normal))
                            setOuterColor(getAppColor(R.color.colorPrimary))
                            setSelectedColor(getAppColor(R.color.colorPrimary))
                        }

                        // The base class's player is attached here, at build time, so the control
                        // view shares that player instance.
                        setPlayer(this@MessageEditorChildUI.player)
                    }.lparams(0, wrapContent, 1.0f))

                    ankoView(
                        { AppCompatImageView(it, null, R.style.ButtonTheme_Gray) },
                        R.style.ButtonTheme_Gray
                    ) {
                        imageResource = R.drawable.ic_vector_comment_send
                        setSupportImageTintList(
                            ResourcesCompat.getColorStateList(
                                resources,
                                R.color.button_action2_state_color,
                                null
                            )
                        )

                        // The send-icon button in the recorded preview reports to
                        // callback.onPlayClick, not to sendMessage like the text send button.
                        onClick {
                            callback.onPlayClick()
                        }
                    }.lparams(buttonSize, buttonSize) {
                        rightMargin = smallSpace
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }
                }.lparams(matchParent, dip(52)) {
                    gravity = Gravity.BOTTOM
                    margin = mediumSpace
                })
            }.lparams(matchParent, wrapContent) {
                topMargin = mediumSpace
                // Negative side and bottom margins push the outer frame 6dp past its parent's
                // edges, matching the rim width.
                horizontalMargin = dip(-6)
                bottomMargin = dip(-6)
            }

            // Constructed last, after setMessageEdit has received the editor, and rooted at the
            // outer frame so the popup can measure the keyboard against the whole composer.
            emojiPopup = EmojiPopup(
                rootView = this,
                editText = messageEdit,
                theming = EmojiTheming(
                    getAppColor(R.color.blueGray2),
                    getAppColor(R.color.blueGray4),
                    primaryColor,
                    getAppColor(R.color.blueGray3),
                    getAppColor(R.color.textPrimaryColor),
                    primaryColor
                ),
                keyboardAnimationStyle = R.style.emoji_fade_animation_style,
                onEmojiPopupShownListener = ::onEmojiPopupShown,
                onSoftKeyboardCloseListener = ::onSoftKeyboardClosed,
                onSoftKeyboardOpenListener = ::onSoftKeyboardOpened,
                onEmojiBackspaceClickListener = ::onBackspaceClick,
                onEmojiClickListener = ::onEmojiSelected,
                onEmojiPopupDismissListener = ::onEmojiPopupDismissed
            )
        }.apply {
            // The root has no parent when it is built, so it gets explicit MarginLayoutParams.
            // Match-parent width and wrap-content height apply wherever contentView is added.
            this.setLayoutParams(
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    override val contentView: View
        get() = root

    private fun onBackspaceClick() {
        AppLogger.log("Clicked on Backspace")
    }

    private fun onEmojiSelected(emoji: Emoji) {
        AppLogger.log("Clicked on Emoji ${emoji.unicode}")
    }

    private fun onEmojiPopupShown() {
        // The icon shows a keyboard while the popup is open, to signal that the next tap returns
        // to typing.
        emojiButton.setImageResource(R.drawable.ic_vector_keyboard)
    }

    private fun onSoftKeyboardOpened(height: Int) {
        AppLogger.log("Opened soft keyboard with height $height")
    }

    private fun onEmojiPopupDismissed() {
        // The emoji icon is restored on dismissal, whether it comes from the toggle or from the
        // popup itself.
        emojiButton.setImageResource(R.drawable.ic_vector_emoji)
    }

    private fun onSoftKeyboardClosed() {
        AppLogger.log("Closed soft keyboard")
    }

    /**
     * This writes the observable flag, which the two observers registered in init turn into
     * swapped notice and editor visibility. Nothing else in this class changes the flag.
     */
    fun setLocked(isLocked: Boolean) {
        locked.value = isLocked
    }
}

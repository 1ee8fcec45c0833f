/*
 * Builds, once and in the constructor, the view tree for a comment editor and returns it from
 * createView. An outer frame holds an accent-coloured card whose top corners are rounded and which
 * casts a shadow; inside it a white rounded panel stacks a hidden reply strip above an input
 * frame. That input frame overlays the text field, a hidden timer row, a hidden playback row with
 * a cancel button and a VoiceControlView, and a small corner frame with the send and voice
 * buttons. The views are stored in inherited fields such as commentEdit and commentButton, and
 * nothing here makes the hidden rows visible.
 */
package com.norletor.mahak.view.other.contact

import org.jetbrains.anko.dipF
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.R
import com.norletor.mahak.component.player.ui.VoiceControlView
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.colorFromView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import player.R as PlayerR

class ContactEditorChildUI(context: Context, callback: ContactEditorUI.EditorCallback) :
    ContactEditorUI(context, callback) {
    /**
     * Assigned in init, so each createView call returns this same instance instead of building new
     * views.
     */
    private val rootView: View
    init {
        val padding = context.dip(8)
        val padding16 = context.dip(16)
        // Holds 42dp despite its name; used as the end margin so the text, timer and playback rows
        // stop short of the 32dp button frame.
        val padding40 = context.dip(42)
        val cornerRadius = context.dipF(24f)

        rootView = context.frameLayout {
            // Clipping is turned off down the whole chain so the card shadow and the 100dp voice
            // button can draw outside their parents' bounds.
            clipChildren = false

            verticalLayout {
                // A clickable, focusable card consumes touches on its own area instead of letting
                // them reach views behind it.
                isClickable = true
                isFocusable = true
                clipToPadding = false
                clipToOutline = false
                clipChildren = false
                background = roundDrawable(this) {
                    val bg = this
                    bg.fillColor = colorAccent
                    bg.setTopCornerRadius(cornerRadius)
                    // Inside this lambda "this" is the drawable, so the context has to come from
                    // the enclosing layout; the negative Dy moves the shadow upward, above the
                    // card.
                    bg.shadowRadius = this@verticalLayout.context.dipF(6f)
                    bg.shadowDx = 0f
                    bg.shadowDy = this@verticalLayout.context.dipF(-3f)
                }

                verticalLayout {
                    gravity = Gravity.BOTTOM
                    this.padding = padding
                    clipToPadding = false
                    clipToOutline = false
                    clipChildren = false
                    background = roundDrawable(this) {
                        fillColor = Color.WHITE
                        this.cornerRadius = cornerRadius
                    }

                    // Starts GONE, so the panel shows only the input row until replyUserText and
                    // replyCommentText are filled and the strip is shown.
                    replyLayout = linearLayout {
                        visibility = View.GONE

                        this.padding = padding16
                        verticalPadding = padding
                        replyUserText = ankoView({ AppCompatTextView(it) }, 0) {
                            textColor = colorAccent
                            singleLine = true
                        }.lparams(wrapContent, wrapContent)
                        replyCommentText = ankoView({ AppCompatTextView(it) }, 0) {
                            textColorResource = R.color.reply_comment_text
                            singleLine = true
                        }.lparams(wrapContent, wrapContent)
                    }

                    frameLayout {
                        // Forcing LTR fixes marginEnd and the END gravity of the button frame to
                        // the right side in every locale, so the margins line up with the buttons.
                        layoutDirection = View.LAYOUT_DIRECTION_LTR
                        clipChildren = false
                        minimumHeight = dip(48)
                        commentEdit = ankoView({ AppCompatEditText(it) }, 0) {
                            // A null background removes the default underline; together with
                            // maxLines 5 and the scrolling movement method, text beyond five lines
                            // scrolls inside the field instead of growing it.
                            background = null
                            this.padding = dip(4)
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                            maxLines = 5
                            minHeight = dip(48)
                            gravity = Gravity.CENTER_VERTICAL
                            movementMethod = ScrollingMovementMethod()
                            // Focus is requested while the tree is still being built, before it is
                            // attached to a window.
                            requestFocus()

                            // The send button is enabled only while the trimmed text is not empty
                            addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                                override fun afterTextChanged(s: Editable?) {
                                    // For "  " the trim is empty and the button is disabled; "hi "
                                    // stays enabled; a null Editable also disables it.
                                    // commentButton is read only when the text changes, which is
                                    // after it is assigned further down.
                                    commentButton.isEnabled = !s?.trim().isNullOrEmpty()
                                }
                            })
                        }.lparams(matchParent, wrapContent) {
                            marginEnd = padding40
                        }

                        timerLayout = linearLayout {
                            layoutDirection = View.LAYOUT_DIRECTION_LTR
                            this.padding = dip(4)
                            gravity = Gravity.CENTER_VERTICAL
                            visibility = View.GONE
                            // A 16dp red dot with an 8dp margin placed before timerText; timerText
                            // starts with no text.
                            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                gravity = Gravity.CENTER_VERTICAL
                                background = circleDrawable {
                                    fillColor = Color.RED
                                }
                            }.lparams(padding16, padding16) {
                                margin = padding
                            }
                            timerText = ankoView({ AppCompatTextView(it) }, 0) {
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                            marginEnd = padding40
                        }

                        playLayout = linearLayout {
                            layoutDirection = View.LAYOUT_DIRECTION_LTR
                            this.padding = dip(4)
                            gravity = Gravity.CENTER_VERTICAL
                            visibility = View.GONE
                            ankoView({ AppCompatImageView(it, null, R.style.EditorIconButton) }, R.style.EditorIconButton) {
                                imageResource = R.drawable.ic_cancel_recording

                                setOnClickListener {
                                    // Cancels through the inherited cancelRecording; this button
                                    // is the first item of the playback row.
                                    cancelRecording()
                                }
                            }.lparams(wrapContent, wrapContent) {
                                marginEnd = padding
                            }

                            // progressWave may be null after inflation, hence the safe call; the
                            // zero width with weight 1 makes the control fill whatever the cancel
                            // button leaves.
                            voiceControlView = include<VoiceControlView>(PlayerR.layout.voice_control_view) {
                                progressWave?.apply {
                                    innerColor = colorFromView(R.color.wave_inner)
                                    outerColor = colorFromView(R.color.wave_outer)
                                    selectedColor = colorFromView(R.color.wave_outer)
                                }
                            }.lparams(0, wrapContent, 1f) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            // Binds the inflated control to the inherited player once the control
                            // has been created.
                            voiceControlView.setPlayer(player)
                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                            marginEnd = padding40
                        }

                        // Anchored to the bottom end with an 8dp bottom margin, so the buttons
                        // stay on the last line as the text field grows toward five lines.
                        frameLayout {
                            clipChildren = false
                            commentButton = ankoView({ AppCompatImageView(it, null, R.style.EditorIconButton) }, R.style.EditorIconButton) {
                                imageResource = R.drawable.ic_send
                                supportImageTintList = ResourcesCompat.getColorStateList(
                                    resources,
                                    R.color.editor_button_tint,
                                    null
                                )
                                // Disabled at start because the field is empty; the text watcher
                                // above toggles it after each edit.
                                isEnabled = false
                                setOnClickListener {
                                    submit()
                                }
                            }.lparams(matchParent, matchParent) {
                                gravity = Gravity.CENTER
                            }

                            // The 100dp view is centred in the 32dp frame and spills past it,
                            // which is why clipping is disabled in every parent; touch gestures on
                            // it go to TouchListener.
                            voiceButton = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                imageResource = R.drawable.ic_voice_record
                                supportImageTintList = ResourcesCompat.getColorStateList(
                                    resources,
                                    R.color.editor_button_tint,
                                    null
                                )
                                visibility = View.GONE
                                setOnTouchListener(TouchListener())
                            }.lparams(dip(100), dip(100)) {
                                gravity = Gravity.CENTER
                            }
                        }.lparams(dip(32), dip(32)) {
                            bottomMargin = dip(8)
                            gravity = Gravity.BOTTOM or Gravity.END
                        }
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent) {
                    // Leaves 16dp between the white panel and the accent card above and below it.
                    verticalMargin = padding16
                }
            }.lparams(matchParent, wrapContent) {
                topMargin = padding16
                // margin sets all four sides, so once these lines run every side is -6dp, letting
                // the card spill 6dp past its parent.
                margin = dip(-6)
                bottomMargin = dip(-6)
            }
        }.apply {
            // The root has no parent yet, so it carries its own params: full width, height
            // wrapping the card, for whatever container adds it.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Returns the tree built in init rather than inflating a new one.
     */
    override fun createView(): View {
        return rootView
    }
}

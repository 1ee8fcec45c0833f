/*
 * Builds, once, the comment composer bar used by CommentBasicUI and hands it out through
 * createView. The view tree is built inside the rootView initializer: a top shadow, a hidden reply
 * preview, then a rounded input frame whose text field, recording indicator and voice preview
 * share one slot beside a small button frame. The code only shows views being created and stored
 * into inherited fields such as edtComment, btnComment, lytTimer, lytPlay and btnVoice, and it
 * sets their starting visibility and enabled state. The send button and the voice preview's send
 * icon both call submit(), and the text field's watcher switches the send button on and off.
 */
package com.norletor.mahak.view.comment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import com.norletor.mahak.component.player.ui.VoiceControlView
import drawables.roundDrawable
import dslsupport.AnkoHelper
import extensions.getColorFromView
import playerres.LayoutIds
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko.lparams
import viewdsl.AnkoContainerFactory
import viewdsl.DimensionUtils
import viewdsl.ImageViewFactory
import viewdsl.LayoutSizes
import viewdsl.ViewAttributes
import viewdsl.ViewGroupFactory
import viewdsl.ViewStyler

@SuppressLint("UnsafeOptInUsageError")
class CommentUI(context: Context, callback: CommentBasicUI.Callback) : CommentBasicUI(context, callback) {
    /**
     * Built once when CommentUI is constructed, so every call to createView returns this same
     * tree.
     */
    private val rootView: View = run {
        val dP8 = DimensionUtils.dip(context, 8)
        val dp16 = DimensionUtils.dip(context, 16)
        val dp32 = DimensionUtils.dip(context, 32)
        val dp42 = DimensionUtils.dip(context, 42)
        val r8 = DimensionUtils.dip(context, 8F).toFloat()

        val root = AnkoContainerFactory.verticalLayout(AnkoHelper.wrapContextIfNeeded(context, 0)).apply {
            // A clickable, focusable root takes the touches that land on the bar, so they don't
            // reach views behind it.
            isClickable = true
            isFocusable = true

            // top shadow.
            val shadow = ImageViewFactory.imageView(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0))
            ViewAttributes.setBackgroundResource(shadow, DrawableRes.img_widget_comment_shadow)
            AnkoHelper.addView(this, shadow)
            // The shadow strip is full width and 6dp tall, stacked above the content.
            lparams(shadow, LayoutSizes.matchParent(), DimensionUtils.dip(this.context, 6))

            val content = AnkoContainerFactory.verticalLayout(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                // An opaque fill, so content under the bar does not show through.
                ViewAttributes.setBackgroundColor(this, 0xFFFEFBFF.toInt())
                clipChildren = false

                // parent reply.
                val reply = ViewGroupFactory.linearLayout(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                    // Starts hidden; it is only stored in lytReply here, and the reply user and
                    // comment text views inside it are single-line.
                    visibility = View.GONE

                    ViewStyler.setPadding(this, dp16)
                    ViewStyler.setVerticalPadding(this, dP8)

                    val replyTitle = AppCompatTextView(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                        ViewStyler.setTextColorResource(this, ColorRes.colorLr)
                        ViewAttributes.setSingleLine(this, true)
                    }
                    AnkoHelper.addView(this, replyTitle)
                    txtReplyUser = lparams(replyTitle, LayoutSizes.wrapContent(), LayoutSizes.wrapContent())

                    val replyMessage = AppCompatTextView(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                        ViewStyler.setTextColorResource(this, ColorRes.colorLr)
                        ViewAttributes.setSingleLine(this, true)
                    }
                    AnkoHelper.addView(this, replyMessage)
                    txtReplyComment = lparams(replyMessage, LayoutSizes.wrapContent(), LayoutSizes.wrapContent())
                }
                AnkoHelper.addView(this, reply)
                lytReply = reply

                // Forced to left-to-right, so the END margins and END gravity below always resolve
                // to the right edge in every locale. Clipping is off so the 100dp mic image can
                // draw past the 32dp button frame.
                val inputFrame = ViewGroupFactory.frameLayout(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                    clipChildren = false
                    clipToPadding = false
                    clipToOutline = false
                    ViewStyler.setPadding(this, dP8)

                    // Matches the text field's 48dp minimum, so the frame keeps its height when
                    // the field is swapped for the recording or voice row.
                    minimumHeight = DimensionUtils.dip(this.context, 48)

                    background = roundDrawable {
                        setFillColor(Color.WHITE)
                        setCornerRadii(floatArrayOf(r8, r8, r8, r8))
                    }

                    val input = AppCompatEditText(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                        background = null

                        ViewStyler.setPadding(this, DimensionUtils.dip(this.context, 4))

                        // Stops the keyboard from taking over the screen with its full-screen text
                        // editor in landscape, so the bar stays visible.
                        imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                        maxLines = 5
                        minHeight = DimensionUtils.dip(this.context, 48)
                        gravity = Gravity.CENTER_VERTICAL

                        // With maxLines at 5, a longer comment scrolls inside the field instead of
                        // growing the bar.
                        movementMethod = ScrollingMovementMethod()
                        requestFocus()

                        addTextChangedListener(object : TextWatcher {
                            // Trims before checking, so input of only spaces or newlines leaves
                            // send disabled: "  " gives false, while " hi " gives true. btnComment
                            // is assigned further down in this initializer, when the button frame
                            // is built.
                            override fun afterTextChanged(text: Editable?) {
                                btnComment.isEnabled = text?.trim()?.isNotEmpty() == true
                            }

                            override fun beforeTextChanged(
                                text: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {}

                            override fun onTextChanged(
                                text: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {}
                        })
                    }
                    AnkoHelper.addView(this, input)
                    input.layoutParams = FrameLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent()).apply {
                        // A 42dp end margin keeps the text clear of the 32dp button frame pinned
                        // to the bottom-right corner, with about 10dp to spare.
                        this.setMarginEnd(dp42)
                    }
                    edtComment = input

                    // recording indicator: a red dot followed by a text.
                    val recording = ViewGroupFactory.linearLayout(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                        layoutDirection = View.LAYOUT_DIRECTION_LTR

                        val dp4 = DimensionUtils.dip(this.context, 4)
                        ViewStyler.setPadding(this, dp4)

                        this.gravity = Gravity.CENTER_VERTICAL
                        visibility = View.GONE

                        val dot = AppCompatImageView(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0), null, 0)
                        this.gravity = Gravity.CENTER_VERTICAL

                        dot.background = dot.roundDrawable {
                            setFillColor(Color.RED)
                            setCircle(true)
                        }

                        AnkoHelper.addView(this, dot)

                        // The dot is a 16dp red circle with 8dp of space on each side.
                        dot.layoutParams = LinearLayout.LayoutParams(dp16, dp16).apply {
                            LayoutSizes.setHorizontalMargin(this, dP8)
                        }

                        val recordingText = AppCompatTextView(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0))
                        AnkoHelper.addView(this, recordingText)
                        txtTimer = lparams(recordingText, LayoutSizes.wrapContent(), LayoutSizes.wrapContent())
                    }
                    AnkoHelper.addView(this, recording)
                    recording.layoutParams = FrameLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent()).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        setMarginEnd(dp42)
                    }
                    lytTimer = recording

                    // recorded voice preview.
                    val voice = ViewGroupFactory.linearLayout(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                        layoutDirection = View.LAYOUT_DIRECTION_LTR

                        val dp4 = DimensionUtils.dip(this.context, 4)
                        ViewStyler.setPadding(this, dp4)

                        this.gravity = Gravity.CENTER_VERTICAL
                        visibility = View.GONE

                        val sendVoiceStyle = StringRes.stringLm
                        // The same value is used both to wrap the context as a theme and as the
                        // default style attribute.
                        val sendVoice = AppCompatImageView(
                            AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), sendVoiceStyle),
                            null,
                            sendVoiceStyle
                        )
                        ViewAttributes.setImageResource(sendVoice, DrawableRes.ic_widget_comment_send_voice)
                        sendVoice.setOnClickListener {
                            // Sends through the same submit() path as the main send button.
                            submit()
                        }
                        AnkoHelper.addView(this, sendVoice)
                        sendVoice.layoutParams = LinearLayout.LayoutParams(LayoutSizes.wrapContent(), LayoutSizes.wrapContent()).apply {
                            setMarginEnd(dP8)
                        }

                        val layoutId = LayoutIds.voice_control_view
                        val inflater = AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // Inflated with this row as parent but not attached, so the inflater can
                        // build LinearLayout params; the view is then added explicitly below.
                        val voiceControl = inflater.inflate(layoutId, this, false) as VoiceControlView
                        // progressWave can be null; if so, the wave colours are simply not set.
                        voiceControl.progressWave?.apply {
                            innerColor = getColorFromView(ColorRes.colorB)
                            outerColor = getColorFromView(ColorRes.colorC)
                            selectedColor = Color.BLACK
                        }
                        AnkoHelper.addView(this, voiceControl)
                        voiceControl.layoutParams = LinearLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent()).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        voiceControlView = voiceControl
                    }
                    AnkoHelper.addView(this, voice)
                    voice.layoutParams = FrameLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent()).apply {
                        this.gravity = Gravity.CENTER_VERTICAL
                        setMarginEnd(dp42)
                    }
                    lytPlay = voice

                    // A 32dp square at the bottom-right of the input frame holding two overlapping
                    // buttons; clipChildren is off so the larger mic image isn't cut to 32dp.
                    val buttons = ViewGroupFactory.frameLayout(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0)).apply {
                        clipChildren = false

                        val sendStyle = StringRes.stringLm
                        val send = AppCompatImageView(
                            AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), sendStyle),
                            null,
                            sendStyle
                        )
                        ViewAttributes.setImageResource(send, DrawableRes.ic_widget_comment_send)
                        send.setSupportImageTintList(ResourcesCompat.getColorStateList(send.resources, ColorRes.colorL, null))
                        // Starts disabled, because the field is empty at creation; the text
                        // watcher above enables it once there is non-blank text.
                        send.isEnabled = false
                        send.setOnClickListener {
                            submit()
                        }
                        AnkoHelper.addView(this, send)
                        // Fills the 32dp frame, so the send icon takes up the whole button area.
                        btnComment = lparams(send, LayoutSizes.matchParent(), LayoutSizes.matchParent())

                        val record = AppCompatImageView(AnkoHelper.wrapContextIfNeeded(AnkoHelper.getContext(this), 0), null, 0)
                        record.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        ViewAttributes.setImageResource(record, DrawableRes.bg_widget_comment_mic)
                        record.setSupportImageTintList(ResourcesCompat.getColorStateList(record.resources, ColorRes.colorL, null))
                        // Starts hidden, so the send button is the one shown at first; it is only
                        // stored in btnVoice here.
                        record.visibility = View.GONE
                        record.setOnTouchListener(
                            this@CommentUI.TouchHandler()
                        )
                        AnkoHelper.addView(this, record)
                        // At 100dp it is much larger than its 32dp parent; centring it lets it
                        // spill evenly on every side.
                        record.layoutParams = FrameLayout.LayoutParams(
                            DimensionUtils.dip(this.context, 100),
                            DimensionUtils.dip(this.context, 100)
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        btnVoice = record
                    }
                    AnkoHelper.addView(this, buttons)
                    val buttonsParams = FrameLayout.LayoutParams(dp32, dp32)
                    // The 6dp bottom margin lifts the buttons slightly off the frame's bottom
                    // edge, where they line up with the last text line.
                    buttonsParams.bottomMargin = DimensionUtils.dip(this.context, 6)
                    buttonsParams.gravity = Gravity.BOTTOM or Gravity.END
                    buttons.layoutParams = buttonsParams
                }
                AnkoHelper.addView(this, inputFrame)
                inputFrame.layoutParams = LinearLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent()).apply {
                    // A 16dp margin on every side of the white rounded frame shows the off-white
                    // content background around it.
                    LayoutSizes.setMargin(this, dp16)
                }
            }
            AnkoHelper.addView(this, content)
            lparams(content, LayoutSizes.matchParent(), LayoutSizes.wrapContent())
        }
        // Registers root through AnkoHelper and then makes it fill its parent in both directions.
        AnkoHelper.addRootView(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(LayoutSizes.matchParent(), LayoutSizes.matchParent())
        root
    }

    /**
     * Returns the tree built in rootView, with no new inflation per call.
     */
    override fun createView(): View {
        return rootView
    }
}

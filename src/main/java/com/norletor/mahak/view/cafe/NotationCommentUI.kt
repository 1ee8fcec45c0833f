/*
 * Builds a comment input bar in code with the Anko DSL. The bar has a thin shadow strip, a hidden
 * reply preview row, and a rounded white box that holds the text field, a hidden recording timer
 * row, a hidden playback row and a slot shared by the send and mic buttons. The whole view tree is
 * built once in the constructor, and the inherited view fields are assigned along the way.
 * createView only returns that stored tree. A text watcher on the field turns the send button on
 * and off, and trySend drops any reply or edit state.
 */
package com.norletor.mahak.view.cafe

import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.norletor.mahak.R
import com.norletor.mahak.component.player.R as PlayerR
import com.norletor.mahak.component.player.ui.VoiceControlView
import com.norletor.mahak.view.comment.CommentBasicUI
import extensions.getColorFromView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ui.ripple.RoundedDrawable
import ui.ripple.circleDrawable
import ui.ripple.roundDrawable

/**
 * Fills in the view properties it inherits from CommentBasicUI (lytReply, txtReplyUser,
 * txtReplyComment, edtComment, lytTimer, txtTimer, lytPlay, voiceControlView, btnComment,
 * btnVoice) while building the layout, and supplies createView.
 */
class NotationCommentUI(
        context: Context,
        callback: CommentBasicUI.Callback
) : CommentBasicUI(context, callback) {

    /**
     * Holds the tree built in init, so every createView call hands back the same instance instead
     * of building a new one.
     */
    private val rootView: View

    init {

        // Sizes are converted from dp to pixels for the screen density; at density 2.0, for
        // example, dip(16) gives 32px.
        val paddingExtraSmall = context.dip(8)
        val paddingSmall = context.dip(16)
        val sizeDefault = context.dip(32)
        val paddingVeryLarge = context.dip(42)
        val radius = context.dipF(8f)

        val root = context.verticalLayout {
            // A clickable root consumes touches that land on the bar, so they do not fall through
            // to views behind it.
            isClickable = true
            isFocusable = true

            view {
                backgroundResource = R.drawable.comment_top_shadow
            }.lparams(width = matchParent, height = this.context.dip(6))

            verticalLayout {
                // The ARGB literal is a Long because it exceeds Int.MAX_VALUE, and toInt() wraps
                // it to the signed Int that backgroundColor expects.
                backgroundColor = 0xFFFEFBFF.toInt()
                clipChildren = false

                // The reply preview row starts GONE, and nothing in this file makes it visible.
                lytReply = linearLayout {
                    visibility = View.GONE

                    padding = paddingSmall

                    topPadding = paddingExtraSmall

                    txtReplyUser = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = R.color.comment_reply_text
                        singleLine = true
                    }.lparams(width = wrapContent, height = wrapContent)

                    txtReplyComment = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = R.color.comment_reply_text
                        singleLine = true
                    }.lparams(width = wrapContent, height = wrapContent)
                }

                frameLayout {
                    // Forcing LTR keeps END on the right in every locale, so the button slot and
                    // the marginEnd gaps that make room for it stay on the same side.
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                    clipChildren = false
                    clipToPadding = false
                    // Clipping is turned off so the 100dp mic button can draw past its 32dp slot
                    // and past this box.
                    clipToOutline = false

                    padding = paddingExtraSmall
                    minimumHeight = this.context.dip(48)

                    background = roundDrawable {
                        makeRoundedDrawable(radius, this)
                    }

                    // The field gets focus as soon as it is built, before the tree is attached to
                    // a window.
                    edtComment = ankoView({ AppCompatEditText(it) }, theme = 0) {
                        background = null
                        padding = this.context.dip(4)

                        requestFocus()
                        addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                                // Whitespace-only input such as "   " leaves send disabled, " a "
                                // enables it, and a null Editable counts as empty.
                                val enable: Boolean = s?.trim()?.isNotEmpty() ?: false
                                btnComment.isEnabled = enable
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }

                        })

                    }.lparams(width = matchParent, height = wrapContent) {
                        // The 42dp end margin leaves room for the 32dp button slot at the end plus
                        // a 10dp gap.
                        marginEnd = paddingVeryLarge
                        bottomMargin = this@frameLayout.context.dip(4)
                        gravity = Gravity.BOTTOM or Gravity.START
                    }


                    // The timer row overlays the text field in the same frame and starts hidden;
                    // it shows a red dot followed by txtTimer.
                    lytTimer =
                            linearLayout {
                                layoutDirection = View.LAYOUT_DIRECTION_LTR
                                padding = this.context.dip(4)
                                gravity = Gravity.CENTER_VERTICAL
                                visibility = View.GONE

                                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                    // ImageView has no gravity of its own, so this sets the row's gravity
                                    gravity = Gravity.CENTER_VERTICAL
                                    background = circleDrawable {
                                        makeRedCircleDrawable(this)
                                    }
                                }.lparams(width = paddingSmall, height = paddingSmall) {
                                    verticalMargin = paddingExtraSmall
                                }

                                txtTimer = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                }.lparams(width = wrapContent, height = wrapContent)

                            }.lparams(width = matchParent, height = wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                                marginEnd = paddingVeryLarge
                            }

                    // The playback row also overlays the field and starts hidden; its close icon
                    // calls cancelRecording.
                    lytPlay =
                            linearLayout {
                                layoutDirection = View.LAYOUT_DIRECTION_LTR
                                padding = this.context.dip(4)
                                gravity = Gravity.CENTER_VERTICAL
                                visibility = View.GONE

                                ankoView({ AppCompatImageView(it, null, R.style.CommentIconButton) }, theme = R.style.CommentIconButton) {
                                    imageResource = R.drawable.ic_close
                                    setOnClickListener {
                                        cancelRecording()
                                    }
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    marginEnd = paddingExtraSmall
                                }

                                // The included layout is inflated here; the wave colours are
                                // applied only when progressWave is non-null.
                                voiceControlView = include<VoiceControlView>(PlayerR.layout.voice_control_view) {

                                    progressWave?.apply {
                                        innerColor = getColorFromView(R.color.wave_inner)
                                        outerColor = getColorFromView(R.color.wave_outer)
                                        selectedColor = getColorFromView(R.color.wave_outer)
                                    }

                                }.lparams(width = 0, height = wrapContent, weight = 1f) {
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                // This runs after include has returned, so voiceControlView is
                                // already assigned when it is bound to the inherited player.
                                voiceControlView.setPlayer(player)

                            }.lparams(width = matchParent, height = wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                                marginEnd = paddingVeryLarge
                            }

                    frameLayout {
                        clipChildren = false
                        // The send icon fills the 32dp slot and starts disabled until the text
                        // watcher sees non-blank text; a click calls submit().
                        btnComment = ankoView({ AppCompatImageView(it, null, R.style.CommentIconButton) }, theme = R.style.CommentIconButton) {
                            imageResource = R.drawable.ic_send
                            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.comment_icon_tint, null)
                            isEnabled = false

                            setOnClickListener { submit() }
                        }.lparams(width = matchParent, height = matchParent)

                        // The mic button shares the slot with send but is 100dp and centred, so it
                        // spills past the slot; it starts GONE and hands all touches to
                        // TouchHandler.
                        btnVoice = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            imageResource = R.drawable.ic_mic
                            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.comment_icon_tint, null)
                            visibility = View.GONE
                            setOnTouchListener(TouchHandler())
                        }.lparams(width = this.context.dip(100), height = this.context.dip(100)) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = sizeDefault, height = sizeDefault) {
                        bottomMargin = this@frameLayout.context.dip(4)
                        gravity = Gravity.BOTTOM or Gravity.END
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    horizontalMargin = paddingSmall
                }

            }.lparams(width = matchParent, height = wrapContent)
        }

        // The root is built without a parent, so it is given match-parent MarginLayoutParams
        // explicitly.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)

        rootView = root

    }

    /**
     * Sends nothing itself. When a reply or edit is in progress it calls clearReply and returns
     * true; otherwise it returns false and changes nothing.
     */
    fun trySend(): Boolean {
        return if (isReplying || isEditing) {
            clearReply()
            true
        } else  false
    }

    companion object {

        /**
         * These helpers configure the RoundedDrawable passed in by circleDrawable and
         * roundDrawable; the red circle is the recording dot.
         */
        private fun makeRedCircleDrawable(it: RoundedDrawable) {
            it.fillColor = Color.RED
        }

        private fun makeRoundedDrawable(radius: Float, it: RoundedDrawable) {
            it.fillColor = Color.WHITE
            // The same radius value is passed four times in cornerRadii.
            it.cornerRadii = floatArrayOf(radius, radius, radius, radius)
        }
    }

    /**
     * Returns the tree that init already built, so the layout is never rebuilt here.
     */
    override fun createView(): View {
        return rootView
    }

}

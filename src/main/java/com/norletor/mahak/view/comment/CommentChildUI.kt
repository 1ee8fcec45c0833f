/*
 * Builds, entirely in code with Anko, the comment input bar: a rounded, elevated card in the theme
 * colour that holds a white panel. The panel has a reply preview above one area where the text
 * field, a recording indicator and a recorded-voice preview are stacked, plus a 32dp button slot
 * in its bottom end corner. Construction stores the views in properties this class does not
 * declare, so CommentUI and its callbacks can reach them. The reply, recording and voice layouts
 * and the mic button start hidden. The send button is enabled only while the trimmed text is
 * non-empty.
 */
package com.norletor.mahak.view.comment

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.norletor.mahak.module.player.VoiceControlView
import ii.circleDrawable
import ii.roundDrawable
import ir.yadgirinovin.R
import ji.resolveColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.margin
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.verticalPadding

/**
 * Everything is built once in init, so each view property is set by the time the constructor
 * returns.
 */
class CommentChildUI(context: Context, callback: CommentUI.CommentCallback) : CommentUI(context, callback) {

    /**
     * Assigned once in init to the outer frame; the whole tree hangs off it.
     */
    override val rootView: View

    init {
        val padding = context.dip(8)
        val padding16 = context.dip(16)
        val padding42 = context.dip(42)
        // dip(24f) yields whole pixels as an Int, so it is turned back into a Float for the
        // drawable radius.
        val cornerRadius = context.dip(24f).toFloat()

        rootView = context.frameLayout {
            // Turning off child clipping here and on the inner containers lets the card's shadow
            // and the oversized mic button draw past their parents' bounds.
            clipChildren = false

            verticalLayout {
                isClickable = true
                isFocusable = true
                clipToPadding = false
                clipToOutline = false
                clipChildren = false
                background = roundDrawable {
                    color = themeColor
                    cornerRadiusPixel = cornerRadius
                }
                // The outline follows the rounded background, so the elevation shadow keeps the
                // 24dp corners instead of a square box.
                outlineProvider = ViewOutlineProvider.BACKGROUND
                elevation = 2f
                translationZ = 8f

                // White inner panel with only its top corners rounded; its 16dp margin leaves a
                // band of the theme-coloured card visible around it.
                verticalLayout {
                    gravity = Gravity.BOTTOM
                    this.padding = padding
                    clipToPadding = false
                    clipToOutline = false
                    clipChildren = false
                    background = roundDrawable {
                        color = Color.WHITE
                        topCornersRadiusPixel = cornerRadius
                    }

                    // reply preview
                    replyLayout = linearLayout {
                        visibility = View.GONE
                        this.padding = padding16
                        this.verticalPadding = padding
                        reply1 = textView {
                            textColor = themeColor
                            this.singleLine = true
                        }.lparams(wrapContent, wrapContent)
                        reply2 = textView {
                            textColorResource = R.color.blueGray4
                            this.singleLine = true
                        }.lparams(wrapContent, wrapContent)
                    }

                    frameLayout {
                        // Forced left-to-right so marginEnd and the END gravity of the button slot
                        // resolve to the right side even in right-to-left locales.
                        layoutDirection = View.LAYOUT_DIRECTION_LTR
                        clipChildren = false
                        minimumHeight = dip(48)

                        input = editText {
                            background = null
                            this.padding = dip(4)
                            // Keeps the keyboard from switching to its fullscreen extract editor,
                            // for example in landscape.
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                            maxLines = 5
                            minHeight = dip(48)
                            gravity = Gravity.CENTER_VERTICAL
                            // With maxLines at 5, text beyond the fifth line scrolls inside the
                            // field instead of growing it further.
                            movementMethod = ScrollingMovementMethod()
                            requestFocus()
                            addTextChangedListener(object : TextWatcher {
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

                                override fun afterTextChanged(editable: Editable?) {
                                    // A null editable, or one holding only spaces such as "   ",
                                    // trims to empty, so the button is disabled; "hi " enables it.
                                    sendButton.isEnabled = !editable?.trim().isNullOrEmpty()
                                }
                            })
                        }.lparams(matchParent, wrapContent) {
                            // The 42dp end margin, used by all three stacked layouts, keeps their
                            // content clear of the 32dp button slot at the end.
                            marginEnd = padding42
                        }

                        // recording indicator
                        recordLayout = linearLayout {
                            layoutDirection = View.LAYOUT_DIRECTION_LTR
                            this.padding = dip(4)
                            gravity = Gravity.CENTER_VERTICAL
                            visibility = View.GONE
                            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                gravity = Gravity.CENTER_VERTICAL
                                background = circleDrawable {
                                    color = Color.RED
                                }
                            }.lparams(padding16, padding16) {
                                this.horizontalMargin = padding
                            }
                            input2 = textView {
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                            marginEnd = padding42
                        }

                        // recorded voice preview
                        voiceLayout = linearLayout {
                            layoutDirection = View.LAYOUT_DIRECTION_LTR
                            this.padding = dip(4)
                            gravity = Gravity.CENTER_VERTICAL
                            visibility = View.GONE
                            ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme_Gray) }, R.style.ButtonTheme_Gray) {
                                imageResource = R.drawable.ic_vector_delete
                                setOnClickListener { deleteVoice() }
                            }.lparams(wrapContent, wrapContent) {
                                marginEnd = padding
                            }
                            playerView = include<VoiceControlView>(R.layout.player_voice_controlview) {
                                progressWave?.apply {
                                    setInnerColor(resolveColor(R.color.btn_pink_normal))
                                    setOuterColor(resolveColor(R.color.colorPrimary))
                                    setSelectedColor(resolveColor(R.color.colorPrimary))
                                }
                            }.lparams(0, wrapContent, 1f) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            // Must run after the include above has assigned playerView; the
                            // outer-class qualifier makes it the stored property, not a receiver's
                            // member.
                            this@CommentChildUI.playerView.setPlayer(player)
                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                            marginEnd = padding42
                        }

                        // send and mic buttons share the same spot
                        frameLayout {
                            clipChildren = false
                            sendButton = ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme_Gray) }, R.style.ButtonTheme_Gray) {
                                imageResource = R.drawable.ic_vector_comment_send
                                supportImageTintList = ResourcesCompat.getColorStateList(
                                    resources,
                                    R.color.button_action2_state_color,
                                    null
                                )
                                // Starts disabled to match the empty field, because the watcher
                                // only runs after the text changes.
                                isEnabled = false
                                setOnClickListener { sendComment() }
                            }.lparams(matchParent, matchParent) {
                                gravity = Gravity.CENTER
                            }

                            // A 100dp view centred in the 32dp slot overhangs it by 34dp on every
                            // side; it still draws because clipChildren is off up the chain.
                            micButton = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                imageResource = R.drawable.ic_vector_mic
                                supportImageTintList = ResourcesCompat.getColorStateList(
                                    resources,
                                    R.color.button_action2_state_color,
                                    null
                                )
                                visibility = View.GONE
                                setOnTouchListener(MicTouchListener())
                            }.lparams(dip(100), dip(100)) {
                                gravity = Gravity.CENTER
                            }
                        }.lparams(dip(32), dip(32)) {
                            bottomMargin = dip(8)
                            // Bottom-end placement keeps the button beside the last line while the
                            // input grows to five lines.
                            gravity = Gravity.BOTTOM or Gravity.END
                        }
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent) {
                    this.margin = padding16
                }
            }.lparams(matchParent, wrapContent) {
                topMargin = padding16
            }
        }
        // Plain margin params with full width and wrapped height, so the root already has params
        // before any parent adds it.
        rootView.layoutParams =
            ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

}

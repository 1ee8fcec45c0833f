/*
 * Builds a comment composer panel in code with the Anko DSL: a shadow strip, an optional rating
 * row, a hidden header with two single-line texts, and a rounded white board. The board holds a
 * text input, two hidden rows (an action row and a delete/voice toolbar) and a frame with send and
 * microphone buttons. The created views are stored in members inherited from CommentUI. Send and
 * delete clicks call inherited sendComment and deleteComment, and a rating picked in the rating
 * row goes straight to the callback. setRate and setRateVisible later push state into that rating
 * row.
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
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import color.resolveColor
import com.norletor.mahak.model.Rate
import com.norletor.mahak.module.player.VoiceControlView
import com.norletor.mahak.view.content.RateAdultUI
import drawable.roundDrawable
import ir.yadgirinovin.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding

/**
 * showRate defaults to true; when false the rating row is built but collapsed.
 */
class CommentAdultUI(context: Context, callback: CommentUI.CommentCallback, private val showRate: Boolean = true) :
        CommentUI(context, callback) {

    /**
     * Holds the last value given to setRate, including null.
     */
    private var currentRate: Rate? = null

    /**
     * Assigned inside init while the layout is built, so setRate and setRateVisible can rely on it
     * once construction ends.
     */
    private lateinit var rateUI: RateAdultUI

    /**
     * Assigned exactly once in init to the outer vertical layout.
     */
    override val rootView: View

    init {
        // Sizes are converted from dp to pixels once and reused; at a density of 2, dip(16) gives
        // 32 px and dip(42) gives 84 px.
        val paddingNormal = context.dip(8)
        val marginNormal = context.dip(16)
        val marginLarge = context.dip(32)
        val marginAdultSide = context.dip(42)
        // dip returns an Int, so the radius is converted to Float for the corner radii below.
        val radiusBoard = context.dip(8f).toFloat()

        rootView = context.verticalLayout {

            // A clickable root consumes touches on empty parts of the panel, so they do not reach
            // views behind it.
            isClickable = true
            isFocusable = true

            // A 6dp strip drawn above the panel body.
            view {
                backgroundResource = R.drawable.bg_shadow_top
            }.lparams(matchParent, dip(6))

            verticalLayout {

                // The hex literal exceeds Int.MAX_VALUE, so it is a Long; toInt keeps the same 32
                // ARGB bits.
                backgroundColor = 0xfffefbff.toInt()
                clipChildren = false

                rateUI = RateAdultUI(context) {
                    callback.onRateSelected(it)
                }
                // GONE rather than INVISIBLE, so the hidden rating row takes no space.
                if (!showRate)
                    rateUI.rootView.visibility = View.GONE
                // Margin params put marginNormal above and below the rating row.
                addView(rateUI.rootView, ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                    this.verticalMargin = marginNormal
                })

                linearLayout {

                    // The header starts hidden and is reachable through headerView.
                    visibility = View.GONE
                    this.horizontalPadding = marginNormal
                    this.verticalPadding = paddingNormal

                    textView {

                        textColorResource = R.color.blueGray4
                        this.singleLine = true

                    }.lparams(wrapContent, wrapContent).also { nameView = it }

                    textView {

                        textColorResource = R.color.blueGray4
                        this.singleLine = true

                    }.lparams(wrapContent, wrapContent).also { dateView = it }

                }.also { headerView = it }

                frameLayout {

                    // Left-to-right direction is forced so the send frame, placed with
                    // Gravity.END, stays on the right in every locale.
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                    clipChildren = false
                    clipToPadding = false
                    clipToOutline = false

                    this.horizontalPadding = paddingNormal

                    minimumHeight = dip(48)

                    background = roundDrawable {

                        setColor(Color.WHITE)

                        setCornerRadii(floatArrayOf(radiusBoard, radiusBoard, radiusBoard, radiusBoard))
                    }


                    editText {

                        // Removing the background drops the EditText underline, so only the
                        // board's rounded white shape shows.
                        background = null

                        this.horizontalPadding = dip(4)
                        // Keeps the keyboard from switching to fullscreen extract mode, for
                        // example in landscape.
                        imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                        // Together with ScrollingMovementMethod, the field grows up to five lines
                        // and then scrolls inside itself.
                        maxLines = 5
                        minHeight = dip(48)
                        gravity = Gravity.CENTER_VERTICAL
                        movementMethod = ScrollingMovementMethod()
                        requestFocus()
                        addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                                // Send is enabled only when the text has a non-blank character: "
                                // " disables it, while " hi " enables it, and a null Editable
                                // counts as empty. sendView is assigned later in this init, and
                                // this runs only on later edits.
                                sendView.isEnabled = s?.trim()?.isNotEmpty() == true
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }

                        })
                    }.lparams(matchParent, wrapContent) {
                        // The 42dp end margin keeps typed text clear of the 32dp send frame that
                        // overlaps this FrameLayout at its end.
                        marginEnd = marginAdultSide
                    }.also { inputView = it }

                    // A hidden row with a red outlined dot and actionText, stored as actionsView.
                    linearLayout {

                        visibility = View.GONE

                        layoutDirection = View.LAYOUT_DIRECTION_LTR
                        this.horizontalPadding = dip(4)
                        gravity = Gravity.CENTER_VERTICAL


                        // Style 0 means no default style is applied to this image view.
                        ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                            gravity = Gravity.CENTER_VERTICAL
                            background = roundDrawable {
                                setColor(Color.RED)
                                outlined = true
                            }
                        }.lparams(marginNormal, marginNormal) {
                            // The dot is marginNormal (16dp) square with 8dp on each side.
                            this.horizontalMargin = paddingNormal
                        }

                        textView {

                        }.lparams(wrapContent, wrapContent).also { actionText = it }

                    }.lparams(matchParent, wrapContent) {

                        gravity = Gravity.CENTER_VERTICAL
                        marginEnd = marginAdultSide

                    }.also { actionsView = it }

                    // A hidden toolbar with a delete button and a voice control, stored as
                    // toolbarView. It reserves the same end margin as the input.
                    linearLayout {

                        visibility = View.GONE
                        layoutDirection = View.LAYOUT_DIRECTION_LTR
                        this.horizontalPadding = dip(4)
                        gravity = Gravity.CENTER_VERTICAL

                        ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme_Gray) }, R.style.ButtonTheme_Gray) {
                            imageResource = R.drawable.ic_vector_delete
                            // Delete calls the inherited deleteComment.
                            setOnClickListener { deleteComment() }

                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = paddingNormal
                        }

                        include<VoiceControlView>(R.layout.player_voice_controlview) {


                            // progressWave is nullable, so the wave colors are set only when it
                            // exists.
                            progressWave?.apply {
                                innerColor = resolveColor(R.color.btn_purple_normal)
                                outerColor = resolveColor(R.color.btn_purple_select)
                                selectedColor = Color.BLACK
                            }

                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                        }.also { voiceControlView = it }

                    }.lparams(matchParent, wrapContent) {

                        gravity = Gravity.CENTER_VERTICAL
                        marginEnd = marginAdultSide

                    }.also {
                        toolbarView = it
                    }

                    frameLayout {

                        clipChildren = false

                        // Send starts disabled until the text watcher sees non-blank input. The
                        // tint comes from a color state list, so the tint can change with the
                        // enabled state.
                        sendView = ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme_Gray) }, R.style.ButtonTheme_Gray) {
                            imageResource = R.drawable.ic_vector_comment_send
                            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.button_action4_state_color, null)
                            isEnabled = false
                            setOnClickListener {
                                sendComment()
                            }
                        }.lparams(matchParent, matchParent)


                        // The 100dp mic view sits inside a 32dp frame. clipChildren is false here,
                        // so the view is not clipped to the frame's bounds. It starts hidden and
                        // uses the MicTouchListener from CommentUI.
                        ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                            visibility = View.GONE
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            imageResource = R.drawable.ic_vector_mic
                            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.button_action4_state_color, null)
                            setOnTouchListener(CommentUI.MicTouchListener())

                        }.lparams(dip(100), dip(100)) {

                            gravity = Gravity.CENTER
                        }.also { micView = it }

                    }.lparams(marginLarge, marginLarge) {
                        // END|BOTTOM keeps the button at the lower right corner as the input grows
                        // to five lines, lifted 6dp from the board's bottom edge.
                        bottomMargin = dip(6)
                        gravity = Gravity.END or Gravity.BOTTOM
                    }

                }.lparams(matchParent, wrapContent) {
                    // The board gets a 16dp margin on all four sides.
                    this.margin = marginNormal
                }

            }.lparams(matchParent, wrapContent)

        }

        // The root is given match_parent params in both directions before any parent adds it.
        rootView.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)

    }

    /**
     * Stores the rate and then shows it in the rating row. Null is passed through unchanged.
     */
    fun setRate(rate: Rate?) {

        currentRate = rate

        applyRate(rate)

    }

    /**
     * Delegates display of the rate to the rating view.
     */
    private fun applyRate(rate: Rate?) {

        rateUI.bindRate(rate)

    }

    /**
     * Forwards to the rating view's setShown. It does not read or change showRate.
     */
    fun setRateVisible(isVisible: Boolean) {
        rateUI.setShown(isVisible)
    }


}

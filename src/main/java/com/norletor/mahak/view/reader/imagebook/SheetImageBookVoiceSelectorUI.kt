/*
 * Builds a bottom-sheet screen for picking a voice. It also has a recording panel that can be
 * shown or hidden. The root frame holds a coordinator layout and the recording panel. The
 * coordinator contains a full-screen tap area and the sheet itself: a title, an optional edge
 * strip, a list with a progress spinner over it, and a spacer. A non-draggable, hideable behavior
 * drives the sheet; tapping outside or pressing back moves it between states, and hiding it
 * finishes the activity. Callers fill voiceListView and toggle the spinner and recording panel.
 * Expanding the sheet animates its top corners square and turns the status bar white.
 */
package com.norletor.mahak.view.reader.imagebook

import app.data.NetworkMonitor
import app.data.ResourceIds
import drawables.roundDrawable
import extensions.finishActivity
import extensions.setOnClickHandler
import app.media.ThemedActivity
import app.ui.ColorRes
import app.ui.DrawableRes
import theme.StyleRes
import views.setTextColorRes

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletor.mahak.BuildConfig
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.google.android.material.bottomsheet.BottomSheetBehavior

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout

/**
 * recordCallback runs each time the record button in the recording panel is tapped.
 */
class SheetImageBookVoiceSelectorUI(
    context: Context,
    recordCallback: () -> Unit
) : BottomSheetUI(context) {

    /**
     * The 40dp radius is used both for the resting background and as the endpoint of the corner
     * animations in onExpandedChanged.
     */
    private val sheetCornerRadius = context.dipFloat(40f)
    /**
     * Both flags only mirror the last value passed to their setters.
     */
    private var progressVisible = false
    private var recordingVisible = false
    /**
     * Only the top corners are rounded. The shadow is shifted 8dp upward so it falls above the
     * sheet's top edge. The expand and collapse animators mutate this drawable.
     */
    private val backgroundDrawable = context.roundDrawable {
        topCornerRadius = sheetCornerRadius
        fillColor = Color.WHITE
        shadowRadius = context.dipFloat(12f)
        shadowDx = 0f
        shadowDy = -context.dipFloat(8f)
    }

    /**
     * The peek height is 400dp and dragging is turned off, so the state only changes in code: from
     * the tap area, handleBackPress or the base class. isHideable must be true for STATE_HIDDEN to
     * be reachable.
     */
    private val behavior = LockableBottomSheetBehavior<View>().apply {
        val sheetMaxHeight = context.dip(400)
        peekHeight = sheetMaxHeight
        this.isHideable = true
        this.setDraggable(false)
        addBottomSheetCallback(SheetStateCallback())
    }

    private lateinit var lytSheet: ViewGroup
    private lateinit var lytRecording: ViewGroup
    private lateinit var lytRecordingSpace: View
    lateinit var voiceListView: RecyclerView
    private  lateinit var progressbar: MaterialProgressBar
    private var animator: ValueAnimator? = null

    /**
     * The outer frame stacks the coordinator first and the recording panel second, so the panel
     * draws on top of the sheet.
     */
    override val rootView: View = context.frameLayout {

            val mediumPadding = dip(16)

            // SCRIM BACKGROUND OVER THE ENTIRE CONTENT
            coordinatorLayout {

                // This is a transparent full-screen view behind the sheet. Tapping it hides the
                // sheet, which leads to onHidden. Sound effects are off so the tap makes no click.
                view {
                    isSoundEffectsEnabled = false
                    setOnClickHandler { behavior.state = BottomSheetBehavior.STATE_HIDDEN }
                }.lparams(width = matchParent, height = matchParent)

                lytSheet = verticalLayout {
                    background = backgroundDrawable
                    gravity = Gravity.CENTER_HORIZONTAL

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StyleRes.sheetTitle
                        padding = dip(24)
                        textSize = 18f
                        textColor = colorPrimary
                        textResource = ResourceIds.voiceSelectorTitle
                    }.lparams(width = wrapContent, height = wrapContent)

                    // The edge strip is added for every flavor except YARESTAN.
                    if (BuildConfig.FLAVOR != NetworkMonitor.AppFlavor.YARESTAN.flavorName()) {
                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            backgroundResource = DrawableRes.sheetEdge
                            supportBackgroundTintList = ColorStateList.valueOf(colorPrimary)
                        }.lparams(width = matchParent, height = dip(5))
                    }

                    // A height of 0 with weight 1 lets the list area take whatever height remains
                    // after the title, the strip and the spacer.
                    frameLayout {
                        voiceListView = ankoView({ RecyclerView(it) }, theme = 0) {
                            layoutManager = LinearLayoutManager(context)
                            // A change duration of 0 turns off the crossfade when an item is
                            // rebound, so updates show at once.
                            itemAnimator = DefaultItemAnimator().also {
                                it.changeDuration = 0
                            }
                        }.lparams(width = matchParent, height = matchParent)
                        // The spinner starts hidden and sits centered 16dp below the top of the
                        // list until setProgressVisible(true) is called.
                        progressbar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                            visibility = View.GONE
                        }.lparams(width = wrapContent, height = wrapContent) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            topMargin = mediumPadding
                        }
                    }.lparams {
                        height = 0
                        width = matchParent
                        weight = 1f
                    }

                    // SPACE COVERING RECORD UI
                    lytRecordingSpace = view {
                        visibility = View.GONE
                    }.lparams(width = matchParent, height = dip(117))

                }.lparams(width = matchParent, height = matchParent) {
                    // margin sets all four sides to -12dp, and bottomMargin then overrides the
                    // bottom to -4dp. This pushes the sheet past the parent's edges.
                    margin = -dip(12)
                    bottomMargin = -dip(4)
                    // This attaches the shared behavior instance, the same one getBehavior
                    // returns, to the sheet inside the coordinator.
                    this.behavior = this@SheetImageBookVoiceSelectorUI.behavior
                }

            }.lparams(width = matchParent, height = matchParent) {
                topMargin = -dip(20)
            }

            // RECORDING UI

            lytRecording = verticalLayout {

                visibility = View.GONE
                if (BuildConfig.FLAVOR != NetworkMonitor.AppFlavor.YARESTAN.flavorName()) {
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        backgroundResource = DrawableRes.sheetEdge
                        supportBackgroundTintList = ColorStateList.valueOf(colorPrimary)
                    }.lparams(width = matchParent, height = dip(5))

                }

                frameLayout {
                    backgroundColorResource = ColorRes.recordingBackground

                    linearLayout {
                        verticalLayout {

                            padding = mediumPadding

                            gravity = Gravity.CENTER_HORIZONTAL

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textResource = ResourceIds.recordHint
                                padding = dip(8)
                            }.lparams(width = wrapContent, height = wrapContent)

                            ankoView({ AppCompatTextView(it) }, theme = 0) {

                                background = roundDrawable {
                                    cornerRadius = dipFloat(28f)
                                    strokeWidth = dipFloat(3f)
                                    fillColor = Color.WHITE
                                    setStrokeColorStateListRes(ColorRes.recordAccent)
                                }

                                minWidth = dip(123)
                                minHeight = dip(40)
                                gravity = Gravity.CENTER
                                padding = mediumPadding
                                textSize = 16f
                                setTextColorRes(ColorRes.recordAccent)
                                textResource = ResourceIds.recordButton

                                // The tap is forwarded to the caller; the view itself does not
                                // change.
                                setOnClickHandler { recordCallback() }

                            }.lparams(width = wrapContent, height = wrapContent)


                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        imageView(DrawableRes.recordIllustration) {
                        }.lparams(width = wrapContent, height = wrapContent) {
                            gravity = Gravity.BOTTOM
                            margin = mediumPadding
                        }

                    }.lparams(width = wrapContent, height = matchParent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                }.lparams(width = matchParent, height = dip(117))

            }.lparams {
                width = matchParent
                height = wrapContent
                gravity = Gravity.BOTTOM
            }


        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }

    /**
     * A callable passed to ankoView that builds a MaterialProgressBar with an
     * IndeterminateProgressDrawable made from these four values. Intrinsic padding is turned off
     * so the bar takes no extra space around the drawable.
     */
    class ProgressBarFactory(
        private val size: Float,
        private val isInverted: Boolean,
        private val speed: Float,
        private val isFlipped: Boolean
    ) : (Context) -> MaterialProgressBar {
        override fun invoke(context: Context): MaterialProgressBar {
            val progressBar = MaterialProgressBar(context)
            progressBar.indeterminateDrawable = IndeterminateProgressDrawable(
                context,
                size,
                isInverted,
                speed,
                isFlipped
            )
            progressBar.useIntrinsicPadding = false

            return progressBar
        }
    }

    override fun getBehavior(): BottomSheetBehavior<*> {
        return behavior
    }

    /**
     * Any path to the hidden state, such as a tap outside or back from collapsed, closes the
     * hosting activity.
     */
    override fun onHidden() {
        context.finishActivity()
    }

    /**
     * On expand, the radius animates from 40dp to 0 over 150ms. Each frame writes the radius and
     * installs a fresh copy from the drawable's constant state so the sheet repaints. The status
     * bar turns white only when the animation ends and goes transparent if it is cancelled. On
     * collapse, any running animation is cancelled, the status bar is set transparent, and the
     * radius animates back from 0 to 40dp.
     */
    override fun onExpandedChanged(value: Boolean) {
        if (value) {

            // Cancelling first stops two animators from writing the shared drawable at once.
            // Cancelling an expand animator also fires its cancel listener.
            animator?.cancel()
            animator = ValueAnimator.ofFloat(sheetCornerRadius, 0f).apply {
                duration = 150
                addUpdateListener {
                    val radius = it.animatedValue as Float
                    backgroundDrawable.topCornerRadius = radius
                    @Suppress("DEPRECATION")
                    lytSheet.background = backgroundDrawable.constantState?.newDrawable()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {
                        (context as? ThemedActivity)?.setStatusBarColor(Color.TRANSPARENT)
                    }

                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        (context as? ThemedActivity)?.setStatusBarColor(Color.WHITE)
                    }

                })
                start()
            }

        } else {

            animator?.cancel()
            (context as? ThemedActivity)?.setStatusBarColor(Color.TRANSPARENT)
            animator = ValueAnimator.ofFloat(0f, sheetCornerRadius).apply {
                duration = 150
                addUpdateListener {
                    val radius = it.animatedValue as Float
                    backgroundDrawable.topCornerRadius = radius
                    @Suppress("DEPRECATION")
                    lytSheet.background = backgroundDrawable.constantState?.newDrawable()
                }
                start()
            }
        }
    }

    /**
     * From expanded, back collapses the sheet; from collapsed, it hides the sheet, which finishes
     * the activity. Any other state, such as settling or hidden, ignores the press.
     */
    fun handleBackPress() {
        when(behavior.state){
            BottomSheetBehavior.STATE_COLLAPSED -> hide()
            BottomSheetBehavior.STATE_EXPANDED -> behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * The spacer and the panel are always toggled together so the list's reserved space matches
     * the panel.
     */
    fun setRecordingVisible(value: Boolean) {
        recordingVisible = value
        lytRecordingSpace.visibility = if (value) View.VISIBLE else View.GONE
        lytRecording.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setProgressVisible(value: Boolean){
        progressVisible = value
        progressbar.visibility = if (value) View.VISIBLE else View.GONE
    }

}

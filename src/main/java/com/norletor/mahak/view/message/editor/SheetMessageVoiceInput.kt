/*
 * Records a voice message in a non-cancelable bottom sheet, lets the user play it back, and hands
 * the file and its length to the caller. The fragment creates an AudioRecorder that writes to a
 * random .m4a file in the voice cache, plus an AudioDataExoPlayer, and passes both to the private
 * InputUI, which registers itself as the recorder's listener. Tapping record asks for the
 * microphone permission and sets up the recorder. The recorder's started, progress and stopped
 * events then drive the timer and progress bar, and swap the record button for the player and send
 * button. Send calls deliverRecording, and dismissing the sheet releases the player and the
 * recorder.
 */
package com.norletor.mahak.view.message.editor

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.ClipDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.media3.ui.PlayerView

import app.recorder.AudioRecorder

import app.ui.base.BaseAnkoView
import base.setEnabledRecursively

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import drawables.circleDrawable
import drawables.roundDrawable

import extensions.formatMs
import extensions.setDebouncedClickListener

import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults

import logging.Logger

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import permissions.runWithPermissions

import playerlayout.Layouts

import playerui.PlayerIds

import res.Colors
import res.Drawables
import res.Styles

import app.data.MediaStorage

import app.exoplayer.AudioDataExoPlayer

import java.io.File
import java.util.UUID

/**
 * Bottom sheet that records a voice message to send. A sheet the system recreates has lost its
 * callbackVoice, so it closes at once, before onCreateView builds its player and recorder.
 */
class SheetMessageVoiceInput(
    private val maxDuration: Int,
    private val callbackVoice: (File, Int) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * No-argument form used when the fragment is recreated; it supplies a zero maxDuration and a
     * callback that ignores its arguments.
     */
    constructor() : this(0, { _, _ -> })

    /**
     * Assigned only in onCreateView, so deliverRecording and anything reading these lateinit
     * fields need that method to have run first.
     */
    private lateinit var recordFile: File
    private lateinit var ui: InputUI
    private var recorder: AudioRecorder? = null
    private var voicePlayer: AudioDataExoPlayer? = null

    /**
     * The length is read from the recorder's elapsedMs at the moment send is tapped, not stored
     * when recording stops.
     */
    private fun deliverRecording(input: SheetMessageVoiceInput) {
        input.callbackVoice(input.recordFile, input.recorder!!.elapsedMs)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the fragment and the dialog are made non-cancelable, so neither an outside tap nor
        // the default back action closes the sheet; closing goes through the hidden state instead.
        isCancelable = false
        val dlg = BottomSheetDialog(requireContext(), theme).apply {
            setCancelable(false)
            // Back presses are taken over and turned into a request to hide the sheet, which the
            // state callback below turns into a dismiss.
            onBackPressedDispatcher.addCallback(
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            )
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // Whether the hide comes from the back press or from collapseSheet, the
                        // dialog is dismissed here.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            this@apply.dismiss()
                        }

                        else -> {}
                    }
                }
            })
        }
        return dlg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before onCreateDialog runs, so the theme passed to BottomSheetDialog
        // there is Styles.bottomSheet.
        setStyle(DialogFragment.STYLE_NO_FRAME, Styles.bottomSheet)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val ctx = requireContext()
        voicePlayer = AudioDataExoPlayer(ctx)

        // Each created view gets a new random name, so recordings from different sheets do not
        // overwrite each other in the cache directory.
        recordFile = File(
            MediaStorage.INSTANCE.cacheVoiceDir(),
            "${UUID.randomUUID()}.m4a"
        )

        // maxDurationMs must be set before InputUI is built, because InputUI reads it once to set
        // the progress bar's max.
        recorder = AudioRecorder(requireContext(), recordFile).apply {
            maxDurationMs = maxDuration
        }

        // The lambda captures this fragment and sends its current recording when the send button
        // is tapped.
        ui = InputUI(this, voicePlayer!!, recorder!!) { deliverRecording(this) }
        return ui.createView()
    }

    /**
     * BottomSheetDialog ties cancelable to the behavior's hideable flag, so it is switched on
     * first; otherwise the sheet could not reach the hidden state that triggers the dismiss.
     */
    fun collapseSheet() {
        (dialog as? BottomSheetDialog)?.let {
            it.setCancelable(true)
            it.behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Requires onCreateView to have run, since ui is lateinit; true disables every view in the
     * sheet, and false enables them all again.
     */
    fun setPosting(isPosting: Boolean) {
        ui.applyPostingState(isPosting)
    }

    /**
     * The player is released first; the UI is unregistered before the recorder is released so it
     * stops receiving recorder events. If recorder is null, the safe call skips the whole call,
     * including its ui argument.
     */
    override fun onDismiss(dialog: DialogInterface) {
        voicePlayer?.release()
        recorder?.removeListener(ui)
        recorder?.release()
        super.onDismiss(dialog)
    }

    /**
     * Builds the sheet's views once in init and reacts to recorder events by switching between the
     * idle, recording and playback layouts.
     */
    private class InputUI(
        fragment: SheetMessageVoiceInput,
        private val voicePlayer: AudioDataExoPlayer,
        private val recorder: AudioRecorder,
        callbackVoice: () -> Unit
    ) : BaseAnkoView(fragment.requireActivity()), AudioRecorder.RecorderListener {

        private lateinit var txtTime: TextView
        private lateinit var btnClose: View
        private lateinit var progressBar: MaterialProgressBar
        private lateinit var btnPostMessage: ImageView
        private lateinit var btnRecord: View
        private lateinit var playerView: PlayerView
        /**
         * Progress fill colors before and after the 20000 ms threshold in onProgress.
         */
        private val idleColor = -0x1400
        private val activeColor = -0x9f70
        /**
         * Outline drawn behind the progress bar; the moving fill comes from buttonBackground.
         */
        private val barBackground = context.roundDrawable {
            cornerRadius = context.dip(20f)
            strokeWidth = context.dip(4f)
            strokeColor = -0x1000000
            fillColor = -1
            inset = context.dip(4)
        }
        /**
         * The same object is wrapped by the progress ClipDrawable, so changing its fillColor
         * recolors the fill already on screen.
         */
        private val buttonBackground = context.roundDrawable {
            cornerRadius = context.dip(20f)
            fillColor = idleColor
        }
        val root: View

        init {
            recorder.addListener(this)
            val ctx = context
            val displayMetrics = ctx.resources.displayMetrics
            // Caps the sheet width at 334 dp but keeps a 26 dp margin on narrow screens; for
            // example, a 320 dp wide screen gives 294 dp.
            val maxWidth = minOf(
                displayMetrics.widthPixels - ctx.dip(26),
                ctx.dip(334)
            )
            root = ctx.frameLayout {
                // Fixed left-to-right, so the layout order and the left-anchored progress fill do
                // not flip in right-to-left locales.
                layoutDirection = View.LAYOUT_DIRECTION_LTR
                verticalLayout {
                    backgroundResource = Drawables.sheetBackground
                    linearLayout {
                        padding = dip(16)
                        gravity = Gravity.CENTER_VERTICAL
                        // Closing goes through collapseSheet, so it takes the same
                        // hide-then-dismiss path as the back press.
                        btnClose = imageView {
                            imageResource = Drawables.close
                            setDebouncedClickListener {
                                fragment.collapseSheet()
                            }
                        }.lparams(wrapContent, wrapContent)
                        // This zero-width, weight-1 spacer pushes the timer and player to the far
                        // end from the close button.
                        space().lparams(0, 1, 1f)

                        frameLayout {
                            txtTime = ankoView({ AppCompatTextView(it) }, 0) {
                                textAppearance = Styles.timerText
                                textSize = 20f
                                maxLines = 1
                                textColor = -0x1000000
                                ellipsize = TextUtils.TruncateAt.END
                                // Placeholder text, hidden until recording starts and restored in
                                // onRecorderStopped.
                                text = "00:30"
                                visibility = View.GONE
                            }.lparams(wrapContent, wrapContent) {
                                margin = dip(8)
                            }

                            playerView = include<PlayerView>(Layouts.voicePlayer) {
                                // The play/pause button of the included layout is resized to 52 dp
                                // and restyled; the !! assumes Layouts.voicePlayer contains
                                // PlayerIds.playPause.
                                findViewById<AppCompatImageView>(PlayerIds.playPause)!!.apply {
                                    layoutParams = FrameLayout.LayoutParams(dip(52), dip(52))
                                    background = circleDrawable {
                                        fillColorRes = Colors.playButton
                                        strokeColor = -1
                                        strokeWidth = dip(5f)
                                        shadowMode = 2
                                        shadowAlpha = 1f
                                        shadowDy = dip(1f)
                                        shadowRadius = dip(3f)
                                        inset = dip(14)
                                    }
                                    supportImageTintList = ColorStateList.valueOf(-0x1000000)
                                }
                                // Shows the controller up front instead of waiting for a tap; the
                                // view itself stays hidden until a recording exists.
                                showController()
                                visibility = View.GONE
                                // the player is attached once the view is laid out
                                post { player = voicePlayer }
                            }.lparams(wrapContent, wrapContent) {
                                margin = dip(8)
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                    frameLayout {
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL

                            imageView()
                            progressBar = ankoView({
                                MaterialProgressBar(it, null, ProgressBarDefaults.defStyleAttr).apply {
                                    indeterminateDrawable = IndeterminateHorizontalProgressDrawable(it)
                                    setUseIntrinsicPadding(false)
                                }
                            }, ProgressBarDefaults.defStyleAttr) {
                                // Determinate mode with max equal to the recorder's limit, so
                                // progress values are in the same milliseconds the recorder
                                // reports.
                                isIndeterminate = false
                                max = recorder.maxDurationMs
                                background = barBackground
                                // The ProgressBar sets the clip level from progress over max, so a
                                // left-hand slice of buttonBackground grows; for example, max
                                // 30000 and progress 15000 fill half the bar.
                                progressDrawable = ClipDrawable(
                                    buttonBackground, Gravity.LEFT, ClipDrawable.HORIZONTAL
                                )
                                visibility = View.GONE
                            }.lparams(dip(132), dip(28)) {
                                topMargin = dip(15)
                            }
                        }.lparams(matchParent, wrapContent)

                        // Hidden until onRecorderStopped, so send can only be tapped once a
                        // finished recording exists.
                        btnPostMessage = imageView {
                            imageResource = Drawables.send
                            visibility = View.GONE
                            setDebouncedClickListener {
                                callbackVoice()
                            }
                        }.lparams(dip(90), dip(90)) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            topMargin = dip(72)
                        }

                        btnRecord = imageView {
                            imageResource = Drawables.record
                            setDebouncedClickListener {
                                // One button toggles: while recording it stops the recorder,
                                // otherwise it first requests RECORD_AUDIO and only then calls
                                // setUp(true).
                                if (recorder.isRecording) {
                                    recorder.stopRecording()
                                } else {
                                    fragment.runWithPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) {
                                        recorder.setUp(true)
                                    }
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        }
                    }.lparams(matchParent, dip(300))
                }.lparams(maxWidth, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }.apply {
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
            }
        }

        override fun createView(): View {
            return root
        }

        /**
         * Disables or enables the whole view tree, including buttons that recorder events had set
         * on their own.
         */
        fun applyPostingState(isPosting: Boolean) = this.createView().setEnabledRecursively(!isPosting)

        /**
         * The close button is disabled while recording, so it cannot hide the sheet mid-recording.
         */
        override fun onRecorderStarted() {
            txtTime.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            btnClose.isEnabled = false
        }

        /**
         * The timer shows the time remaining; for example, duration 30000 and position 12000
         * format 18000 ms.
         */
        override fun onProgress(duration: Int, position: Int) {
            Logger.debug("on record progress:$position")
            // The animated setProgress overload exists only from API 24, so older devices set the
            // value directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(position, true)
            } else {
                progressBar.progress = position
            }
            txtTime.text = (duration - position).formatMs()
            // switch the progress fill to the warning color after 20 seconds
            if (position >= 20_000)
                buttonBackground.fillColor = activeColor
        }

        /**
         * Resets the bar, the timer and the fill color to their idle state before switching to
         * playback.
         */
        override fun onRecorderStopped() {
            progressBar.visibility = View.GONE
            progressBar.progress = 0
            txtTime.visibility = View.GONE
            txtTime.text = "00:30"
            buttonBackground.fillColor = idleColor
            btnClose.isEnabled = true

            Logger.debug("record file path:${recorder.outputFile.absolutePath}, exists:${recorder.outputFile.exists()}")
            // Loads the recorder's output file so the now-visible player can play back the take.
            voicePlayer.prepareFile(recorder.outputFile)
            // No code in this class shows the record button again, so each sheet holds at most one
            // take before sending or closing.
            btnRecord.visibility = View.GONE
            playerView.visibility = View.VISIBLE
            btnPostMessage.visibility = View.VISIBLE
        }
    }
}

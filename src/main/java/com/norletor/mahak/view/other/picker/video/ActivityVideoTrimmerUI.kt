/*
 * Builds a video trimming screen with an ExoPlayer preview, a strip of thumbnail frames, a range
 * slider that picks the start and end, a seekbar that follows playback, and a toolbar whose save
 * button trims and re-encodes the clip. The player is prepared at construction, and on its first
 * READY state with a usable duration the slider and seekbar are set up, save is enabled and frames
 * are extracted in the background. Slider changes update startPos and endPos within the limits of
 * the duration mode, and the seekbar and playback progress are kept inside that range. Saving
 * passes a microsecond MediaRange and an AVC target format to MediaTransformer, and
 * CompressListener drives the progress dialog, the error alerts and the onSaved callback. isSaving
 * blocks releaseIfIdle while a transform runs.
 */
package com.norletor.mahak.view.other.picker.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView

import app.ui.base.BaseAnkoView

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.module.widget.rangeslider.RangeSlider
import com.norletor.mahak.view.painting.PaintingProgressDialog
import com.linkedin.android.litr.MediaTransformer
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.TransformationOptions
import com.linkedin.android.litr.analytics.TrackTransformationInfo
import com.linkedin.android.litr.io.MediaRange

import app.ui.extensions.launchInScopeIo

import app.data.MediaStorage

import extensions.finishActivity
import extensions.nullIfEmpty
import extensions.onClick


import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.Logger


import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import app.crashreport.CrashReporter

import trim.DurationMode

import app.helpers.VideoMetadataReader
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

import common.R as CommonR
import core.R as CoreR
import trimmer.R as TrimmerR

@SuppressLint("UnsafeOptInUsageError")
internal class ActivityVideoTrimmerUI(
    context: Context,
    private val options: MediaOptions,
    private val onSaved: (Uri) -> Unit
) : BaseAnkoView(context) {
    /**
     * The non-null assertion makes construction throw when options.uri is null.
     */
    private val uri = options.uri!!

    private val player = ExoPlayer.Builder(context).build()
    private lateinit var playerView: PlayerView
    private lateinit var lytThumbnail: LinearLayout
    private lateinit var rangeBarController: CrystalSeekbar
    private lateinit var rangeBar: RangeSlider
    /**
     * Selected range in milliseconds; endPos stays 0 until setupRangeSlider sets it to the full
     * duration.
     */
    private var startPos: Int = 0
    private var endPos: Int = 0
    /**
     * Stays 0 until the first READY state reports a duration, and PlayerListener treats a value of
     * 0 or less as "controls not set up yet".
     */
    private var durationMs: Long = 0L
    /**
     * True from startTrimming until the listener reports completion, error or cancellation;
     * releaseIfIdle checks it.
     */
    private var isSaving = false
    private val transcoder: MediaTransformer = MediaTransformer(context)
    private val compressListener = CompressListener()
    /**
     * A fresh id is made for each transform and passed to both transform and onError.
     */
    private var sessionId = ""
    /**
     * Height and width come from options only when positive; otherwise the CompressOption defaults
     * stay.
     */
    private val compressOption = (if (options.maxHeight > 0) CompressOption(height = options.maxHeight) else CompressOption()).apply {
        if (options.maxWidth > 0) width = options.maxWidth
    }
    private lateinit var toolbar: ToolbarTrimVideoUI
    /**
     * The cases are checked in order: minDuration 0 always gives DEFAULT, and equal limits are
     * caught before MIN_MAX, so min 5000 with max 5000 gives FIXED_DURATION.
     */
    private val durationMode: DurationMode =
        when {
            options.minDuration > 0 && options.maxDuration == 0 -> DurationMode.MIN_DURATION
            options.minDuration > 0 && options.maxDuration == options.minDuration -> DurationMode.FIXED_DURATION
            options.minDuration > 0 && options.maxDuration > 0 -> DurationMode.MIN_MAX_DURATION
            else -> DurationMode.DEFAULT
        }

    private var destFile: File

    init {
        Logger.debug("compress options: $options")
        player.setMediaItem(MediaItem.fromUri(uri))
        // One random file name per screen instance, so repeated saves from the same screen write
        // to the same path.
        destFile = File(MediaStorage.INSTANCE.cacheRoot(), "${UUID.randomUUID()}.mp4")
        Logger.debug("destination path: ${destFile.absolutePath}")
    }

    /**
     * Assigned in the second init block, which runs after the fields above are initialised.
     */
    private val rootView: View

    override fun createView(): View = rootView

    init {
        rootView = context.frameLayout {
            backgroundColorResource = CommonR.color.background
            verticalLayout {
                // Height 0 with weight 1 lets the player take all height left over by the controls
                // below.
                playerView = include<PlayerView>(TrimmerR.layout.trimmer_player_view) {
                    player = this@ActivityVideoTrimmerUI.player
                }.lparams(matchParent, 0, 1f)
                frameLayout {
                    // Thumbnail images are added to this 50dp strip later by extractFrames.
                    lytThumbnail = linearLayout().lparams(matchParent, dip(50)) {
                        horizontalMargin = dip(25)
                    }
                    // The included layout must contain both ids, since requireViewById throws when
                    // a view is missing; the progress listener's second value is the buffered
                    // position, passed on as duration.
                    include<PlayerControlView>(TrimmerR.layout.trimmer_player_controls) {
                        rangeBarController = requireViewById<CrystalSeekbar>(TrimmerR.id.range_bar_controller)
                        rangeBar = requireViewById<RangeSlider>(TrimmerR.id.range_bar)
                        setProgressUpdateListener { position, bufferedPosition ->
                            onPlaybackProgress(this, position, bufferedPosition)
                        }
                        player = this@ActivityVideoTrimmerUI.player
                    }
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.BOTTOM
                    topMargin = dip(24)
                    bottomMargin = dip(36)
                }
            }.lparams(matchParent, matchParent) {
                topMargin = dip(56)
            }
            toolbar = ToolbarTrimVideoUI(context)
            toolbar.btnSave.onClick {
                startTrimming()
            }
            // Save stays disabled until PlayerListener has a usable duration.
            toolbar.btnSave.isEnabled = false
            addView(toolbar.createView())
            // The listener is added before prepare so the READY state is not missed.
            player.addListener(PlayerListener())
            player.prepare()
        }.apply {
            layoutParams =
                ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    // Keeps the seekbar thumb in sync with playback and stops at the end of the selected range
    private fun onPlaybackProgress(view: PlayerControlView, l: Long, duration: Long) {
        // While the position lies inside the range the seekbar thumb follows it, with a call only
        // when the value differs; past endPos playback pauses.
        if (l <= endPos) {
            if (rangeBarController.minStartValue != l.toFloat()) rangeBarController.setMinStartValue(l.toFloat())
                .apply()
        } else
            view.player?.pause()
    }

    /**
     * One progress dialog is created per listener and reused across save attempts.
     */
    inner class CompressListener : TransformationListener {
        private val progressDialog = PaintingProgressDialog(context)
        override fun onError(id: String, throwable: Throwable?, failureMessage: List<TrackTransformationInfo?>?) {
            throwable?.let {
                Logger.error(it)
            }
            // Stays empty when no track info is given, as with reportFailure, which passes null.
            var message = ""
            failureMessage?.let {
                it.nullIfEmpty()?.let { failureMessages ->
                    failureMessages[0]?.let { failureMessageObject ->
                        val sourceFormat = failureMessageObject.sourceFormat
                        val targetFormat = failureMessageObject.targetFormat
                        message = "source format: $sourceFormat | target format: $targetFormat"
                    }
                }
            }

            // Crash reporting runs in a coroutine, so the dialog and alert below are not held up.
            GlobalScope.launch {
                throwable?.let {
                    CrashReporter.recordNonFatal(throwable)
                }
                CrashReporter.recordMessage(message)
            }
            progressDialog.dismiss()
            context.alert {
                title(CommonR.string.error)
                message(CoreR.string.restart_compression_again)
                negativeButton(CoreR.string.try_again) {
                    // The toolbar stays disabled after a failure until the user taps try again.
                    toolbar.setToolbarEnabled(true)
                }
            }
            isSaving = false
        }

        override fun onProgress(id: String, progressPercent: Float) {
            // The first progress callback switches the dialog from loading to a progress fraction.
            progressDialog.setLoading(false)
            progressDialog.setProgressFraction(progressPercent)
        }

        override fun onCompleted(id: String, successMessage: List<TrackTransformationInfo?>?) {
            progressDialog.dismiss()
            // The result is handed back as a file Uri of destFile.
            onSaved(Uri.fromFile(destFile))
            isSaving = false
        }

        override fun onCancelled(id: String, cancelMessage: List<TrackTransformationInfo?>?) {
            progressDialog.dismiss()
            context.alert {
                title(CommonR.string.error)
                message(CoreR.string.restart_trimming_again)
                negativeButton(CoreR.string.try_again) {
                    toolbar.setToolbarEnabled(true)
                }
            }
            isSaving = false
        }

        override fun onStarted(id: String) {
            isSaving = true
            // The dialog is shown only if it is not already visible.
            if (progressDialog.isShowing.not())
                progressDialog.show()
            progressDialog.setProgress(CoreR.string.please_wait)
            progressDialog.setLoading(true)
        }

    }

    /**
     * Playback is paused and the toolbar disabled before the background work so the range and
     * state do not change mid-transform.
     */
    private fun startTrimming() {
        player.pause()
        toolbar.setToolbarEnabled(false)
        // Set here as well as in onStarted so releaseIfIdle refuses to finish even before the
        // transformer reports a start.
        isSaving = true
        sessionId = UUID.randomUUID().toString()
        Logger.debug("input path: ${uri.path}")
        Logger.debug("destination path: ${destFile.absolutePath}")
        GlobalScope.launchInScopeIo {
            try {
                // Milliseconds are turned into microseconds: a start of 1500 ms becomes 1,500,000.
                val timeRange = MediaRange(
                    TimeUnit.MILLISECONDS.toMicros(startPos.toLong()),
                    TimeUnit.MILLISECONDS.toMicros(endPos.toLong())
                )
                val strategy = TransformationOptions.Builder()
                    .setSourceMediaRange(timeRange)
                    .build()
                // Reads the source metadata on the IO scope rather than the main thread.
                val targetFormat = buildTargetFormat()
                transcoder.transform(
                    sessionId,
                    uri,
                    destFile.absolutePath,
                    targetFormat,
                    null,
                    compressListener,
                    strategy
                )
            } catch (e: Exception) {
                // Exceptions thrown while building or starting the transform are reported, then
                // the failure path is posted to the main thread because it shows a dialog.
                CrashReporter.recordNonFatal(e)
                rootView.post {
                    reportFailure(e)
                }
            }
        }
    }

    private fun reportFailure(e: Exception) {
        // Uses the listener's error path with null track info, so the recorded message is empty.
        compressListener.onError(sessionId, e, null)
    }

    private inner class PlayerListener : Player.Listener {
        override fun onPlaybackStateChanged(i: Int) {
            if (i == Player.STATE_READY) {
                toolbar.isLoading = false
                // The range controls are set up once, on the first time the duration is known
                if (durationMs <= 0) {
                    durationMs = player.duration
                    // A duration of 2 ms or less is kept, but no controls are set up and save
                    // stays disabled.
                    if (durationMs > 2) {
                        setupRangeSlider()
                        setupSeekbar()
                        toolbar.btnSave.isEnabled = true
                        extractFrames()
                    }
                }
            }
        }
    }

    private fun seekPlayer(pos: Long) {
        // Skips the seek when the player is already at that position.
        if (player.currentPosition != pos)
            player.seekTo(pos)
    }

    /**
     * Keeps the source width, height and rotation, always encodes AVC, and caps bitrate and frame
     * rate at the lower of the source and compressOption values.
     */
    private fun buildTargetFormat(): MediaFormat {
        val sourceVideoSize = VideoMetadataReader.INSTANCE.getVideoSize(context, uri)
        val sourceVideoRotation = VideoMetadataReader.INSTANCE.getRotation(context, uri)
        val sourceVideoFrameRate = VideoMetadataReader.INSTANCE.getFrameRate(context, uri)
        val sourceVideoBitrate = VideoMetadataReader.INSTANCE.getBitrate(context, uri)

        // Index 0 is used as width and index 1 as height.
        val targetVideoWidth = sourceVideoSize[0]
        val targetVideoHeight = sourceVideoSize[1]
        val mimeType = VideoMetadataReader.INSTANCE.getMimeType(context, uri)

        Logger.debug("source video mimetype: $mimeType  |  bitrate: $sourceVideoBitrate  |  frame rate: $sourceVideoFrameRate")

        val newFormat = MediaFormat()
        val newMimeType = MediaFormat.MIMETYPE_VIDEO_AVC
        newFormat.setString(
            MediaFormat.KEY_MIME,
            newMimeType
        )
        newFormat.setInteger(
            MediaFormat.KEY_WIDTH,
            targetVideoWidth
        )
        newFormat.setInteger(
            MediaFormat.KEY_HEIGHT,
            targetVideoHeight
        )
        // With a source bitrate of 12,000,000 and an option of 4,000,000 the target is 4,000,000.
        newFormat.setInteger(
            MediaFormat.KEY_BIT_RATE,
            minOf(sourceVideoBitrate, compressOption.bitRateBps)
        )

        // The rotation key is only set on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            newFormat.setInteger(
                MediaFormat.KEY_ROTATION,
                sourceVideoRotation
            )
        // KEY_I_FRAME_INTERVAL is in seconds, so a key frame about every 5 seconds.
        newFormat.setInteger(
            MediaFormat.KEY_I_FRAME_INTERVAL,
            5
        )
        newFormat.setInteger(
            MediaFormat.KEY_FRAME_RATE,
            minOf(
                sourceVideoFrameRate,
                compressOption.frameRate
            )
        )
        return newFormat
    }

    private fun setupRangeSlider() {
        rangeBar.apply {
            // One tick per millisecond; the full duration starts selected, with startPos left at
            // 0.
            setTickCount(durationMs.toInt())
            setRange(0, durationMs.toInt())
            endPos = durationMs.toInt()
            setRangeChangeListener { view: RangeSlider, minVal: Int, maxVal: Int ->
                onRangeChanged(view, minVal, maxVal)
            }
        }
    }

    // Applies the selected range, adjusting it to the duration limits of the current mode
    private fun onRangeChanged(view: RangeSlider, minVal: Int, maxVal: Int) {
        var currentMinVal = minVal
        var currentMaxVal = maxVal
        player.pause()
        // Seeks only when the new start differs from the seekbar thumb, so moving just the end
        // handle does not move playback.
        if (rangeBarController.minStartValue.toInt() != currentMinVal) {
            seekPlayer(currentMinVal.toLong())
        }
        when (durationMode) {
            DurationMode.DEFAULT -> {
                startPos = currentMinVal
                endPos = currentMaxVal
            }

            DurationMode.FIXED_DURATION -> {
                // A video no longer than maxDuration cannot be held to the fixed length, so the
                // selection is taken as is.
                if (durationMs.toInt() <= options.maxDuration) {
                    startPos = currentMinVal
                    endPos = currentMaxVal
                } else {
                    // Start handle moved: end goes maxDuration later, capped at the duration, and
                    // start is pulled back if the cap cut it short. With max 10000, duration 30000
                    // and start 25000, end is 30000 and start becomes 20000.
                    if (currentMinVal != startPos) {
                        endPos =
                            min(options.maxDuration + currentMinVal, durationMs.toInt())
                        startPos = if (endPos - currentMinVal == options.maxDuration)
                            currentMinVal
                        else
                            endPos - options.maxDuration
                        // Pushes the corrected values back onto the slider handles.
                        view.setRange(startPos, endPos)
                    } else if (currentMaxVal != endPos) {
                        // End handle moved: start is placed maxDuration before the new end, floored
                        // at 0, and end is placed maxDuration after it.
                        startPos =
                            max(currentMaxVal - options.maxDuration, 0)
                        // With max 10000 and the end dragged to 4000, start floors at 0 and end
                        // becomes 10000.
                        endPos = if (currentMaxVal - startPos == options.maxDuration) {
                            currentMaxVal
                        } else {
                            startPos + options.maxDuration
                        }
                        view.setRange(startPos, endPos)
                    }
                }
            }
            DurationMode.MIN_DURATION -> {
                // Adjusts only when the video is longer than minDuration and the selection is
                // shorter than it.
                if (!(durationMs.toInt() > options.minDuration && currentMaxVal - currentMinVal < options.minDuration)) {
                    startPos = currentMinVal
                    endPos = currentMaxVal
                } else {
                    if (currentMinVal != startPos) {
                        // End is placed minDuration after the new start, capped at the duration. With
                        // minDuration 5000 and a start of 20000, the range becomes 20000..25000.
                        endPos =
                            min(options.minDuration + currentMinVal, durationMs.toInt())
                        // Near the end the cap moves start back: duration 30000, min 5000, start
                        // 28000 gives end 30000 and start 25000.
                        startPos = if (endPos - currentMinVal >= options.minDuration)
                            currentMinVal
                        else
                            endPos - options.minDuration
                        view.setRange(startPos, endPos)
                    } else if (currentMaxVal != endPos) {
                        // With min 5000 and the end dragged to 3000, start becomes 0 and end 5000.
                        startPos =
                            max(currentMaxVal - options.minDuration, 0)
                        endPos = if (currentMaxVal - startPos >= options.minDuration) {
                            currentMaxVal
                        } else {
                            startPos + options.minDuration
                        }
                        view.setRange(startPos, endPos)
                    }
                }
            }
            DurationMode.MIN_MAX_DURATION -> {
                // The selection is taken as is when its length lies between minDuration and
                // maxDuration, or when the video is no longer than minDuration.
                if (durationMs <= options.minDuration ||
                    (currentMaxVal - currentMinVal) in options.minDuration..options.maxDuration
                ) {
                    startPos = currentMinVal
                    endPos = currentMaxVal
                } else {
                    if (currentMinVal != startPos) {
                        // Start handle moved with an out-of-bounds length: end is reset to
                        // maxDuration after the start, capped at the duration. With max 15000 and
                        // start 10000 on a 60000 video, end becomes 25000.
                        endPos =
                            min(options.maxDuration + currentMinVal, durationMs.toInt())
                        startPos = if (endPos - currentMinVal >= options.minDuration)
                            currentMinVal
                        else
                            endPos - options.minDuration
                        view.setRange(startPos, endPos)

                    } else if (currentMaxVal != endPos) {
                        // Start is the largest of the current start or minDuration before the end,
                        // maxDuration before the end, and 0. With min 5000, max 15000, start 0 and
                        // the end dragged to 40000, start becomes 25000 and end stays 40000.
                        startPos =
                            maxOf(
                                min(currentMinVal, currentMaxVal - options.minDuration),
                                currentMaxVal - options.maxDuration,
                                0
                            )
                        endPos = if (currentMaxVal - startPos >= options.minDuration) {
                            currentMaxVal
                        } else {
                            startPos + options.minDuration
                        }
                        view.setRange(startPos, endPos)
                    }
                }
            }
        }
    }

    private fun setupSeekbar() {
        rangeBarController.apply {
            // The seekbar spans the whole video; the final-value listener fires when the thumb is
            // released, and apply commits the settings.
            setMaxValue(durationMs.toFloat())
            setOnSeekbarFinalValueListener { minValue: Number ->
                val seekbar = this
                onSeekbarFinalValue(seekbar, minValue)

            }
            apply()
        }
    }

    private fun onSeekbarFinalValue(seekbar: CrystalSeekbar, minValue: Number) {
        // Released positions are clamped into the selected range. With range 2000..8000, a release
        // at 9000 moves the thumb to 8000, pauses and seeks there.
        val pos = minValue.toInt()
        when {
            pos <= endPos && startPos <= pos -> {
                seekPlayer(pos.toLong())
            }

            pos > endPos -> {
                seekbar.setMinStartValue(endPos.toFloat()).apply()
                player.pause()
                seekPlayer(endPos.toLong())
            }

            pos < startPos -> {
                seekbar.setMinStartValue(startPos.toFloat()).apply()
                seekPlayer(startPos.toLong())
            }
        }
    }

    private fun extractFrames() {
        val displayMetrics = context.resources.displayMetrics
        // One frame per 40dp of screen width less 50dp, capped at one per millisecond. At 1080 px
        // width and density 2.75: (1080 − 137) / 110 = 8 frames.
        val fps = ((displayMetrics.widthPixels - context.dip(50f)) / context.dip(40f)).toLong()
            .coerceAtMost(durationMs)
        Logger.debug("frame count:$fps for duration:$durationMs")
        // For a 16000 ms video with 8 frames the interval is 2000, so frames are taken at 2000,
        // 4000 up to 16000.
        val frameInterval = durationMs / fps
        if (frameInterval <= 0)
            return
        // Bitmaps are collected off the main thread and added to the strip in one batch on the
        // main dispatcher.
        val frames = arrayListOf<Bitmap>()
        GlobalScope.launch {
            for (i in 1..fps) {
                Logger.debug("picking frame image for second:${frameInterval * i}")
                VideoMetadataReader.INSTANCE.getVideoFrame(
                    context,
                    uri,
                    frameInterval * i
                )?.let {
                    // Frames the reader cannot produce are skipped, so the strip may hold fewer
                    // images than planned.
                    frames.add(it)
                }
            }
            Logger.debug("picked frame image count:${frames.size}")
            withContext(Dispatchers.Main) {
                frames.forEach {
                    lytThumbnail.imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        SingletonImageLoader.get(context).enqueue(
                            ImageRequest.Builder(context)
                                .data(it)
                                .target(this)
                                .build()
                        )
                    }.layoutParams = LinearLayout.LayoutParams(0, matchParent, 1f)
                }
            }
        }

    }

    fun getDurationMs(): Long {
        return durationMs
    }

    /**
     * Setting a positive value before the first READY state makes PlayerListener skip setting up
     * the controls.
     */
    fun setDurationMs(value: Long) {
        durationMs = value
    }

    fun releaseIfIdle() {
        // While a transform runs nothing happens, so the activity stays open until the result
        // arrives.
        if (isSaving.not())
            context.finishActivity()
    }

    fun release() {
        // Both releases share one runCatching, so if the player release throws, the transformer is
        // not released.
        runCatching {
            player.release()
            transcoder.release()
        }
    }

    fun pausePlayer() {
        player.pause()
    }
}

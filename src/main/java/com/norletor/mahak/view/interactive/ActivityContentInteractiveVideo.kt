/*
 * Plays an interactive video full screen. Each time segment of each item becomes a clipped media
 * item of one local video file, queued in the order items and times are iterated. Tapping a cell
 * in the interactive view pauses, jumps to the queue position given by that time's index, and
 * resumes. The download listener passed to the view model drives the progress bar and error
 * layout, and tapping the error layout asks for a retry. The video's size picks the screen
 * orientation and, after a delay, the view's video size.
 */
package com.norletor.mahak.view.interactive

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.norletor.mahak.model.InteractiveVideo
import download.DownloadManager
import extensions.setDebouncedClickListener
import app.exoplayer.CachedExoPlayer
import exoplayer.MusicPlayer
import logging.Logger
import app.media.ThemedActivity
import app.data.ResourceIds
import app.ui.StringRes
import app.viewmodel.InteractiveVideoViewModel
import views.setTextRes

@SuppressLint("UnsafeOptInUsageError")
class ActivityContentInteractiveVideo: ThemedActivity() {
    /**
     * The content id travels under the same extra key that onCreate reads back.
     */
    companion object {
        fun newIntent(context: Context, id: Long): Intent =
            Intent(context, ActivityContentInteractiveVideo::class.java)
                .putExtra("extra.CONTENT_ID", id)
    }


    /**
     * The age group is ignored, so every group gets the same resource.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.stringLg

    /**
     * All four are assigned in onCreate. Listener callbacks fire only after ui is bound, so they
     * can use it.
     */
    private lateinit var ui: InteractiveVideoUI
    private lateinit var viewModel: InteractiveVideoViewModel
    private lateinit var videoPlayer: CachedExoPlayer
    private lateinit var musicPlayer: MusicPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Color.BLACK is 0xFF000000, so masking with 0x30000000 keeps only alpha 0x30: black at
        // about 19% opacity.
        setStatusBarColor(Color.BLACK and 0x30000000)
        setNavigationBarColor(Color.BLACK and 0x30000000)
        // Swiping shows the hidden bars only briefly, then they hide again.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        hideSystemBars()


        musicPlayer = MusicPlayer(this)
        videoPlayer = CachedExoPlayer(this, false)
        videoPlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                Logger.appLogging.log("on is playing changed is playing:$isPlaying, duration:${videoPlayer.duration}, position:${videoPlayer.currentPosition}, time:${System.currentTimeMillis()}")
                // For a clipped item, duration is the clip length. A segment from 10 s to 15 s
                // reports 5000 ms, so stopping at 5000 counts as the segment ending. A pause
                // earlier in the clip does not.
                if (!isPlaying && videoPlayer.currentPosition >= videoPlayer.duration) {
                    Logger.appLogging.log("ended of current media item")
                    ui.interactiveVideoView.onItemAnimationEnded()
                }
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                Logger.appLogging.log(
                    "on video size changed. " +
                            "width:${videoSize.width}, " +
                            "height:${videoSize.height}, " +
                            "ratio:${videoSize.pixelWidthHeightRatio}"
                )
                // A 0x0 size means the size is not known yet, so it is skipped. For 1080x1920 the
                // screen goes portrait. A square 1080x1080 goes landscape, because width < height
                // is false.
                if (videoSize.width > 0 && videoSize.height > 0) {
                    requestedOrientation =
                        if (videoSize.width < videoSize.height) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        // Give the orientation change time to settle before resizing the view
                        ui.createView().postDelayed(object : Runnable {
                            override fun run() {
                                ui.interactiveVideoView.videoSize =
                                    InteractiveVideoView.VideoSize(
                                        videoSize.width,
                                        videoSize.height
                                    )
                            }
                        }, 300)
                }
            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {
                Logger.appLogging.log("on surfase size changed. width:$width, height:$height")
                super.onSurfaceSizeChanged(width, height)
            }
        })

        // The listener above refers to ui, which is safe because playback starts only after
        // prepare() in onLoadInteractive.
        ui = InteractiveVideoUI(this, videoPlayer).bindView()
        ui.interactiveVideoView.onClickedCell = { item, time -> chooseCell(item, time) }
        ui.lytError.setDebouncedClickListener {
            viewModel.requestRetry()
        }
        // A missing extra gives id 0.
        val id = intent.getLongExtra("extra.CONTENT_ID", 0)
        // The listener can touch views as soon as it is handed over, because ui is already bound
        // by this point.
        viewModel = InteractiveVideoViewModel.obtain(this, id, downloadCallback)
        // A null result clears the interactive view.
        viewModel.observe(this) { onLoadInteractive(it as InteractiveVideo?) }
    }

    override fun onDestroy() {
        super.onDestroy()
        musicPlayer.stop()
        videoPlayer.stop()
    }

    private fun hideSystemBars() {
        insetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
    }
    /**
     * This object is built with the activity, before onCreate, but it reads ui and viewModel only
     * when a callback runs.
     */
    private val downloadCallback = object : DownloadManager.DownloadListener{

        override fun onStart() {
            Logger.appLogging.log("on download started")
            // This leaves the indeterminate mode that onAttached turns on.
            ui.progressBar.isIndeterminate = false
        }

        override fun onProgress(progress: Float) {
            // The fraction is scaled to a percentage and truncated: 0.425 becomes 42.
            ui.progressBar.progress = (progress * 100).toInt()
        }

        override fun onNoConnection() {
            ui.progressBar.visibility = View.GONE
            ui.txtError.setTextRes(ResourceIds.noConnectionMessage)
            ui.lytError.visibility = View.VISIBLE
        }

        override fun onSuccess() {
            ui.progressBar.visibility = View.GONE
            // A finished download triggers another load through the view model.
            viewModel.requestRetry()
        }

        override fun onAttached() {
            Logger.appLogging.log("on download pending")
            ui.progressBar.visibility = View.VISIBLE
            ui.progressBar.isIndeterminate = true
            ui.lytError.visibility = View.GONE
        }

        override fun onCancel() {
            ui.progressBar.visibility = View.GONE
        }

        override fun onFailed(message: String?) {
            ui.progressBar.visibility = View.GONE
            // A null message falls back to the generic download-failed text.
            ui.txtError.text = message ?: getString(ResourceIds.downloadFailedMessage)
            ui.lytError.visibility = View.VISIBLE
        }
    }

    private fun onLoadInteractive(video: InteractiveVideo?) {
        video?.let {
            // Background music is optional. It loops only when its file exists.
            viewModel.getMusicFile().let { file ->
                if (file.exists()) {
                    musicPlayer.setLooping(true)
                    musicPlayer.prepareFile(file)
                }
            }
            // Every time segment becomes a clipped media item of the same video file
            it.items.forEach { item ->
                item.times.forEach { time ->
                    Logger.appLogging.log("adding media item with index:${time.index}")
                    // Every clip uses the same video file. Times are in seconds, so start 12 and
                    // end 18 give a clip from 12000 ms to 18000 ms.
                    videoPlayer.addMediaItem(
                        MediaItem.Builder()
                            .setMediaId("${time.index}")
                            .setUri(Uri.fromFile(viewModel.getVideoFile()))
                            .setClippingConfiguration(
                                MediaItem
                                    .ClippingConfiguration
                                    .Builder()
                                    .setStartPositionMs(time.start * 1000)
                                    .setEndPositionMs(time.end * 1000)
                                    .build()
                            )
                            .build()
                    )
                }
            }
            // prepare() runs once, after the whole queue is built. A null video queues nothing and
            // never prepares.
            videoPlayer.prepare()
        }
        // This runs for null too, so the view gets cleared.
        ui.interactiveVideoView.interactiveVideo = video
    }

    private fun chooseCell(item: InteractiveVideo.Item, time: InteractiveVideo.Time) {
        Logger.appLogging.log("on clikced cell ${item.id} in time:${System.currentTimeMillis()}. player media item count:${videoPlayer.getMediaItemCount()}")
        videoPlayer.pause()
        // time.index is used as the queue position. It only lands on the right clip if the index
        // matches where that time was added in onLoadInteractive.
        videoPlayer.seekTo(time.index, 0)
        videoPlayer.play()
    }
}

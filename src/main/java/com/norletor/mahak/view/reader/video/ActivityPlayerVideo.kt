/*
 * Plays one video URI, with optional subtitle tracks, in a full-screen activity. Callers go
 * through createIntent or launch, which put the URI in the intent data and the subtitles in an
 * array extra. onCreate reads both back, binds the UI, and hands them to startPlayback.
 * startPlayback builds the media item and player in a coroutine and then gives the player to the
 * UI. The player field stays null until that coroutine runs, so onPause and onDestroy use
 * null-safe access.
 */
package com.norletor.mahak.view.reader.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import com.norletor.mahak.model.Stream
import com.norletor.mahak.service.ServiceBgMusic
import app.exoplayer.CachedExoPlayer
import kotlinx.coroutines.launch
import logging.Logger
import app.media.PlayerActivity

@SuppressLint("UnsafeOptInUsageError")
class ActivityPlayerVideo : PlayerActivity() {
    private var player: CachedExoPlayer? = null
    private lateinit var ui: ActivityPlayerVideoUI
    private fun startPlayback(uri: Uri, subtitles: Array<Stream.Subtitle>?) {
        lifecycleScope.launch {
            val builder = MediaItem.Builder()
                .setUri(uri)
            val subtitleConfigurations = ArrayList<MediaItem.SubtitleConfiguration>()
            // Every subtitle gets SELECTION_FLAG_DEFAULT, so each one is marked as a default
            // choice for track selection.
            subtitles?.forEach {
                subtitleConfigurations.add(
                    MediaItem.SubtitleConfiguration.Builder(Uri.parse(it.url))
                        .setLabel(it.title)
                        .setMimeType(it.mimeType)
                        .setLanguage(it.lang)
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                        .build()
                )
            }
            // Subtitle configurations are set on the builder only when at least one subtitle was
            // passed.
            if (subtitleConfigurations.isNotEmpty()) builder.setSubtitleConfigurations(subtitleConfigurations)
            val item = builder.build()
            player = CachedExoPlayer(this@ActivityPlayerVideo, true)
                .apply {
                    setMediaItem(item)
                    prepare()
                    play()
                }
            // post defers handing over the player until the root view's queued message runs on the
            // main thread.
            ui.createView().post { ui.attachPlayer(player!!) }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no data URI, the method returns before the UI is bound or playback starts.
        val videoUri = intent.data ?: return
        // API 33 and later use the typed getter. Older versions read an untyped array and drop any
        // element that is not a Stream.Subtitle.
        val subtitles =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableArrayExtra(
                EXTRA_SUBTITLE,
                Stream.Subtitle::class.java
            )
            else intent.getParcelableArrayExtra(EXTRA_SUBTITLE)
                ?.filterIsInstance<Stream.Subtitle>()?.toTypedArray()

        Logger.info("video uri: $videoUri")

        ui = ActivityPlayerVideoUI(this, this).bindView()
        startPlayback(videoUri,subtitles)
    }
    override fun onDestroy() {
        // The player is released before the superclass teardown.
        player?.release()
        super.onDestroy()
    }


    override fun finishActivity() {
        // In landscape, back leaves full screen through the UI's button handler, which requests
        // portrait again. The activity finishes only outside landscape.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ui.toggleFullScreen()
        else super.finishActivity()
    }
    override fun onPause() {
        Logger.debug("onPause")
        // Only a playing player is paused. Nothing in this class resumes it later.
        if (player != null && player?.isPlaying == true) player?.pause()

        super.onPause()
    }

    override fun onStop() {
        Logger.debug("onStop")

        super.onStop()
    }

    companion object {
        /**
         * Key shared by createIntent and onCreate for the subtitle array.
         */
        internal const val EXTRA_SUBTITLE = "extra.SUBTITLE"
        fun createIntent(
            context: Context,
            videoUri: Uri,
            subtitles: List<Stream.Subtitle>? = null,
        ): Intent {
            // The background music is stopped whenever an intent is built, so it does not play over
            // the video, even if the intent is never launched.
            ServiceBgMusic.sendStop(context)

            // CLEAR_TOP removes any activities above an existing instance of this player in the
            // task. A null subtitle list is stored as a null extra.
            return Intent(context, ActivityPlayerVideo::class.java)
                .setData(videoUri)
                .putExtra(EXTRA_SUBTITLE, subtitles?.toTypedArray())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        fun launch(context: Context, videoUri: Uri, subtitles: List<Stream.Subtitle>? = null) {
            val intent = createIntent(context,videoUri,subtitles)
            context.startActivity(intent)
        }
    }

}

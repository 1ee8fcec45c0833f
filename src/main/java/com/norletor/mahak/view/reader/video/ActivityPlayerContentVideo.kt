/*
 * Builds a video study screen from intent extras. It creates a MediaStudyViewModel and a cached
 * player, and starts playback when the view model delivers a media item, seeking to the stored
 * watch time. onStop copies the player's duration and position back into the view model. onDestroy
 * then saves the progress and releases the player; both check initialization because onCreate can
 * return before either exists.
 */
package com.norletor.mahak.view.reader.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.exoplayer.CachedExoPlayer
import app.media.PlayerActivity
import app.viewmodel.MediaStudyViewModel
import com.norletor.mahak.model.ContentBase

/**
 * A content's video opened by its id (ContentOpener): MediaStudyViewModel loads the media item and
 * keeps the study progress (study mode 2, watched time), as SheetPlayerContentAudio does for audio;
 * the view is the video player's. Written from its caller.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityPlayerContentVideo : PlayerActivity() {
    private lateinit var viewModel: MediaStudyViewModel
    private lateinit var player: CachedExoPlayer
    private lateinit var ui: ActivityPlayerVideoUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityPlayerVideoUI(this, this).bindView()
        val contentId = intent.getLongExtra("extra.CONTENT_ID", 0)
        // A missing content id reads as 0, so onCreate stops here with only the UI bound and no
        // view model or player.
        if (contentId == 0L) return
        viewModel = MediaStudyViewModel.get(
            this,
            intent.getIntExtra("extra.CONTENT_TYPE", ContentBase.ContentType.CONTENT),
            contentId,
            2,
            intent.getLongExtra("extra.SHELF_ID", 0),
            intent.getLongExtra("extra.REL_ID", 0),
        )
        // The view model gets the player as soon as it exists, before any media item has been
        // observed.
        player = CachedExoPlayer(this, true).also { viewModel.setPlayer(it) }
        // post queues the attach for a later pass of the main thread's queue, so it runs after
        // onCreate has returned.
        ui.createView().post { ui.attachPlayer(player) }
        viewModel.observeData(this, this::onLoadMedia)
    }

    private fun onLoadMedia(mediaItem: MediaItem?) {
        // A null item is ignored and the player stays empty.
        if (mediaItem == null) return
        player.playWhenReady = true
        player.setMediaItem(mediaItem)
        // Seeking before prepare makes playback start at the stored position, and playWhenReady
        // starts it as soon as it is prepared.
        player.seekTo(viewModel.watch_time)
        player.prepare()
    }

    override fun onStop() {
        // An idle player has no media, for example when no item has arrived yet, so the stored
        // duration and position are left as they were.
        if (::player.isInitialized && player.playbackState != Player.STATE_IDLE) {
            viewModel.totalDuration = player.duration
            viewModel.watch_time = player.currentPosition
        }
        super.onStop()
    }

    override fun onDestroy() {
        // This runs after onStop has copied the latest position, so the saved progress includes
        // it.
        if (::viewModel.isInitialized) viewModel.saveStudyProgress()
        if (::player.isInitialized) player.release()
        super.onDestroy()
    }

    companion object {
        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of this activity in the task has the
         * activities above it cleared.
         */
        fun getIntent(context: Context, contentType: Int, contentId: Long, shelfId: Long, relId: Long): Intent =
            Intent(context, ActivityPlayerContentVideo::class.java)
                .putExtra("extra.CONTENT_TYPE", contentType)
                .putExtra("extra.CONTENT_ID", contentId)
                .putExtra("extra.SHELF_ID", shelfId)
                .putExtra("extra.REL_ID", relId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}

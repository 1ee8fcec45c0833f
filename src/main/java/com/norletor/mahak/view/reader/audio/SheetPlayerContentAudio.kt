/*
 * Plays one content item's audio: onCreate reads the ids put by createIntent, builds a
 * MediaStudyViewModel, gives it a new AudioDataExoPlayer and attaches that player to
 * SheetPlayerAudioUI, and observed media then starts at the stored watch_time. onStop copies
 * position and duration into the view model, and onDestroy saves progress and releases the player.
 */
package com.norletor.mahak.view.reader.audio

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.exoplayer.AudioDataExoPlayer
import app.logging.Logger
import app.media.ThemedActivity
import app.ui.StringRes
import app.viewmodel.MediaStudyViewModel
import com.norletor.mahak.model.ContentBase

class SheetPlayerContentAudio : ThemedActivity() {

    private lateinit var player: AudioDataExoPlayer
    private lateinit var viewModel: MediaStudyViewModel
    private lateinit var ui: SheetPlayerAudioUI

    override fun finish() {
        // Every finish() call reports RESULT_OK to the caller, whatever ended the screen.
        setResult(RESULT_OK)
        super.finish()
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.sheetTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.apply {
                systemUiVisibility = systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        ui = SheetPlayerAudioUI(this)
        setContentView(ui.createView())

        val contentId = intent.getLongExtra("extra.CONTENT_ID", 0)
        val contentType = intent.getIntExtra("extra.CONTENT_TYPE", ContentBase.ContentType.CONTENT)
        // With no content id the screen stays empty and viewModel and player stay uninitialized,
        // which is why onStop and onDestroy check isInitialized.
        if (contentId == 0L) return

        val shelfId = intent.getLongExtra("extra.SHELF_ID", 0)
        val relId = intent.getLongExtra("extra.REL_ID", 0)

        viewModel = MediaStudyViewModel.get(
            this,
            contentType,
            contentId,
            1,
            shelfId,
            relId,
        )

        // The view model and the UI share this one player instance.
        player = AudioDataExoPlayer(this, true).also {
            viewModel.setPlayer(it)
        }
        ui.attachPlayer(player)

        viewModel.observeData(this, this::onLoadMedia)

    }

    private fun onLoadMedia(mediaItem: MediaItem?) {
        if (mediaItem==null) {
            return
        }
        // A null item is ignored above. With playWhenReady set, playback begins once ready, and
        // seeking before prepare() makes loading start at the saved watch_time rather than at
        // zero.
        player.playWhenReady = true
        player.setMediaItem(mediaItem)
        player.seekTo(viewModel.watch_time)
        player.prepare()
    }

    override fun onDestroy() {
        // viewModel is set before player in onCreate, so this check also means the player exists.
        // onStop has already stored the latest position before saveStudyProgress runs.
        if (::viewModel.isInitialized) {
            viewModel.saveStudyProgress()
            player.runCatching { release() }
        }
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        ui.createView().keepScreenOn = true
    }

    override fun onStop() {
        Logger.log("onStop")
        // An idle player has no loaded media, so its duration and position are not copied over the
        // stored values.
        if (::player.isInitialized) player.takeIf { it.playbackState!=Player.STATE_IDLE }?.let { player ->
            viewModel.totalDuration = player.duration
            viewModel.watch_time = player.currentPosition
        }
        super.onStop()
    }

    fun hideSheet() {
        ui.hide()
    }

    companion object {
        fun createIntent(
            context: Context,
            contentType: Int,
            contentId: Long,
            shelfId: Long,
            relId: Long
        ): Intent {
            // The extra keys must match those read in onCreate. CLEAR_TOP clears any activities
            // above an existing instance of this screen in the task.
            return Intent(
                context,
                SheetPlayerContentAudio::class.java
            ).putExtra("extra.CONTENT_TYPE", contentType)
                .putExtra("extra.CONTENT_ID", contentId)
                .putExtra("extra.SHELF_ID", shelfId)
                .putExtra("extra.REL_ID", relId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}

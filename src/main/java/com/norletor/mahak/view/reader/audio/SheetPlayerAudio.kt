/*
 * Plays a single audio URI, passed as the intent data, inside a bottom-sheet player. onCreate
 * builds SheetPlayerAudioUI and then, only if a URI is present, calls loadAudio. loadAudio reads
 * the active account on an IO coroutine and builds an HTTP source carrying the headers
 * MahakApi.buildHeaders returns for it. It then creates, starts and attaches the player on the
 * main thread. The player is released in onDestroy.
 */
package com.norletor.mahak.view.reader.audio

import androidx.media3.datasource.DefaultHttpDataSource
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.media.ThemedActivity
import app.database.migrations.DataRepository
import extensions.launchInScopeIo
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.exoplayer.AudioDataExoPlayer
import app.remote.MahakApi
import app.ui.StringRes

@SuppressLint("UnsafeOptInUsageError")
class   SheetPlayerAudio : ThemedActivity() {

    companion object {
        /**
         * Opens the player with audioPath parsed as a URI; FLAG_ACTIVITY_CLEAR_TOP clears any
         * activities above an existing instance of this activity in the task.
         */
        fun launch(context: Context, audioPath: String) {
            val intent = Intent(context, SheetPlayerAudio::class.java).apply {
                data = audioPath.toUri()
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until loadAudio's main-thread block assigns it, so onDestroy before then releases
     * nothing.
     */
    private var player: AudioDataExoPlayer? = null
    private lateinit var ui: SheetPlayerAudioUI

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.playerSheet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(false)

        ui = SheetPlayerAudioUI(this)
        setContentView(ui.createView())

        // Without a data URI the sheet is still shown, but no player is ever created or attached.
        val audioPath = intent.data ?: return
        loadAudio(audioPath)
    }

    override fun onDestroy() {
        // runCatching keeps an exception from release from stopping super.onDestroy.
        player?.runCatching {
            release()
        }
        super.onDestroy()
    }

    private fun loadAudio(audioUri: Uri) {

        Logger.info("audio uri:"+audioUri)
        launchInScopeIo(lifecycleScope) {

            // With no stored account an empty string is passed to buildHeaders.
            val activeAccount = DataRepository.loadActiveAccount() ?: ""
            val mediaSourceFactory = DefaultMediaSourceFactory(DefaultHttpDataSource.Factory().setDefaultRequestProperties(MahakApi.buildHeaders(activeAccount)))
            // The player pauses when the item ends instead of moving on.
            val playerBuilder = ExoPlayer.Builder(this@SheetPlayerAudio).setMediaSourceFactory(mediaSourceFactory).setPauseAtEndOfMediaItems(true)
            // The player and the views are touched only here, after the account lookup has
            // finished on IO.
            withContext(Dispatchers.Main) {
                val audioPlayer = AudioDataExoPlayer(playerBuilder)
                audioPlayer.setMediaItem(MediaItem.fromUri(audioUri))
                audioPlayer.prepare()
                audioPlayer.play()
                ui.attachPlayer(audioPlayer)
                player = audioPlayer
            }
        }
    }

    override fun onStop() {
        Logger.debug("onStop")
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // createView returns the cached rootView, so this is the same flag that
        // onPlayWhenReadyChanged later overwrites.
        ui.createView().keepScreenOn = true
    }

    /**
     * Only hides the sheet; the UI's onHidden is what calls the util finishActivity.
     */
    override fun finishActivity() {
        ui.hide()
    }

}

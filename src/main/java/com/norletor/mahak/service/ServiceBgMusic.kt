/*
 * Keeps a looping background track playing while the app is in the foreground and the
 * background-music setting is on. Screens start it with one of four action intents from the
 * companion, and onStartCommand routes each one to startPlayback, a pause, a resume or a full
 * stop. The track is cached on disk under an md5-derived name and fetched through DownloadManager
 * the first time it is needed. onCreate registers a settings listener and an App foreground
 * listener, and onDestroy removes both before releasing the player.
 */
package com.norletor.mahak.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.norletor.mahak.App
import app.data.AppPrefsObject as AppPrefs
import app.data.MediaStorage
import download.DownloadManager
import extensions.md5
import logging.Logger
import app.exoplayer.AudioDataExoPlayer
import java.io.File

class ServiceBgMusic : Service(), SharedPreferences.OnSharedPreferenceChangeListener {
    private val binder: IBinder = LocalBinder()
    private lateinit var player: AudioDataExoPlayer
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Held in a field so that App.removeListener receives the very instance that App.addListener
     * registered.
     */
    private val foregroundListener: (Boolean) -> Unit = {
        onForegroundChanged(it)
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        player = AudioDataExoPlayer(this, ::configurePlayer).apply {
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 0.4f
        }
        sharedPreferences = getSharedPreferences("Yadovin", MODE_PRIVATE)
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        App.addListener(foregroundListener)
    }

    override fun onDestroy() {
        Logger.logInfo("on destroy service")
        // The listeners go first so that no settings or foreground callback reaches the player
        // after it is released.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        App.removeListener(foregroundListener)
        player.release()
        super.onDestroy()
    }

    // Plays the cached track, downloading it first when it is not stored yet.
    private fun startPlayback(){
        if (!AppPrefs.isPlayBgMusic) {
            player.stop()
            return
        }
        // When bgMusic is null the safe call yields null and the player stops; otherwise the track
        // string is hashed with md5 to name its file, so the same track always maps to the same
        // file in audioDir.
        if (AppPrefs.bgMusic?.let {
                val media = File(MediaStorage.INSTANCE.audioDir(), md5(it))
                if (media.exists())
                    playFile(media)
                else
                    DownloadManager.download(it, media, DownloadManager.ListenerAdapter {
                        onDownloadFinished(
                            media,
                            it
                        )
                    })
            } == null) player.stop()
    }

    private fun onDownloadFinished(file: File, result: Boolean) {
        if (result) playFile(file) else player.stop()
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        if (key == "play_bg_music") startPlayback()
    }

    private fun onForegroundChanged(ui: Boolean) {
        Logger.logDebug("app is Foreground: $ui")
        if (ui) {
            // Coming to the foreground only sets playWhenReady on whatever item is already loaded;
            // it loads nothing, so if no item was ever set, nothing plays until startPlayback
            // runs.
            if (AppPrefs.isPlayBgMusic && !player.isPlaying) {
                player.playWhenReady = true
            }
        } else {
            player.playWhenReady = false
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.logInfo("on start command. intent: $intent")
        // The returns inside let leave onStartCommand itself: stop gives START_NOT_STICKY after
        // stopSelf; pause, resume and play fall through to START_STICKY; an unknown action or a
        // null intent or action gives START_NOT_STICKY. A sticky restart delivers a null intent,
        // so it lands in that last case.
        return intent?.action?.let {
            when (it) {
                ACTION_STOP -> return stopPlayer()
                ACTION_PAUSE -> pause()
                ACTION_RESUME -> resume()
                ACTION_PLAY -> play()
                else -> return START_NOT_STICKY
            }
            return START_STICKY
        } ?: START_NOT_STICKY
    }

    private fun configurePlayer(builder: ExoPlayer.Builder) {
        builder.setAudioAttributes(AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build(), false)
    }

    private fun playFile(file:File) {
        player.apply {
            val mediaItem = MediaItem.fromUri(Uri.fromFile(file))
            setMediaItem(mediaItem)
            prepare()
            play()
        }
    }

    private fun play() {
        startPlayback()
    }

    private fun stopPlayer(): Int {
        player.stop()
        // stopSelf leads to onDestroy, which releases the player; a later action intent recreates
        // the service through onCreate.
        stopSelf()
        return START_NOT_STICKY
    }

    fun pause() {
        player.playWhenReady = false
    }

    fun resume() {
        if (AppPrefs.isPlayBgMusic) player.playWhenReady = true
    }

    inner class LocalBinder : Binder()

    companion object Controller {
        private const val ACTION_PAUSE = "mahak.action.pause"
        private const val ACTION_RESUME = "mahak.action.resume"
        private const val ACTION_PLAY = "mahak.action.play"
        private const val ACTION_STOP = "mahak.action.stop"

        /** The controller as the screens name it (ServiceBgMusic.controller). */
        val controller: Controller get() = this

        /** Binds a screen that plays its own audio (the night stories): the music pauses; main resumes it. */
        fun bind(context: Context) = sendPause(context)

        /**
         * startService creates the service first if it is not running, so any of these senders can
         * start it, but only ACTION_PLAY loads a track into a fresh instance.
         */
        fun sendPause(context: Context) {
            val sender = Intent(context, ServiceBgMusic::class.java)
            sender.action = ACTION_PAUSE
            context.startService(sender)
        }

        fun sendResume(context: Context) {
            val sender = Intent(context, ServiceBgMusic::class.java)
            sender.action = ACTION_RESUME
            context.startService(sender)
        }

        fun sendPlay(context: Context) {
            val sender = Intent(context, ServiceBgMusic::class.java)
            sender.action = ACTION_PLAY
            context.startService(sender)
        }

        fun sendStop(context: Context) {
            val sender = Intent(context, ServiceBgMusic::class.java)
            sender.action = ACTION_STOP
            context.startService(sender)
        }
    }
}

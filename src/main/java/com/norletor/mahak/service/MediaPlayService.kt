/*
 * A media library service that hosts the shared CachedExoPlayer in a MediaLibrarySession and
 * supplies its own media notification. onCreate builds the session, registers a listener for
 * refused foreground starts, and installs a notification provider that hands every request to
 * buildNotification, which lays out previous, play/pause, next and custom buttons through
 * buildCustomLayout. The tap target of the session and its notification comes from
 * buildPlayerIntent, which picks an activity from the player's stored playback type. Library
 * requests are answered from the player's current queue or refused. Both lateinit fields are set
 * in onCreate before anything reads them, and onDestroy releases both.
 */
package com.norletor.mahak.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.media3.session.CommandButton
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.LibraryParams
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand

import androidx.media3.datasource.DataSourceBitmapLoader

import com.google.common.collect.ImmutableList

import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.other.fenrania.child.ActivityFenraNiaChild
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import logging.Logger

import androidx.media3.common.MediaItem
import androidx.media3.common.Player

import app.exoplayer.CachedExoPlayer

import androidx.media3.session.CacheBitmapLoader
import androidx.media3.session.SessionResult
import androidx.media3.session.R as SessionR

import app.ui.DrawableRes

@SuppressLint("UnsafeOptInUsageError")
class MediaPlayService : MediaLibraryService(), MediaLibrarySession.Callback {

    companion object {

        /**
         * FLAG_IMMUTABLE exists only from API 23, so older devices get 0, which leaves the other
         * OR-ed flags unchanged.
         */
        private val immutableFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

    }

    /**
     * Assigned in initSession; reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var player: CachedExoPlayer
    private lateinit var mediaLibrarySession: MediaLibrarySession
    /**
     * This inner object, not the service itself, is the callback passed to the session builder, so
     * its overrides decide how controllers are served.
     */
    private val sessionCallback = SessionCallback()

    /**
     * Channels exist only from API 26, so on older devices this does nothing; a channel is created
     * only when none with this ID exists, and the ID doubles as its visible name.
     */
    private fun createNotificationChannel(notificationManagerCompat: NotificationManagerCompat, channelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManagerCompat.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
                notificationManagerCompat.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Builds a stack holding only the main activity; onDestroy uses it so the session no longer
     * points at a playback screen. The !! relies on getPendingIntent creating the intent, since
     * FLAG_NO_CREATE is not passed.
     */
    private fun buildMainPendingIntent(): PendingIntent {
        val intent = Intent(this, ActivityMain::class.java)
        return TaskStackBuilder.create(this).run {
            addNextIntent(intent)
            getPendingIntent(0, immutableFlag or PendingIntent.FLAG_UPDATE_CURRENT)!!
        }
    }

    /**
     * Order is previous, play/pause, next, then the allowed custom buttons. For example, with
     * play/pause and next available but no previous command, the result is [play/pause, next,
     * custom...].
     */
    private fun buildCustomLayout(
        playerCommands: Player.Commands,
        customLayout: ImmutableList<CommandButton>,
        showPauseButton: Boolean,
    ): ImmutableList<CommandButton> {
        val customLayoutBuilder = ImmutableList.Builder<CommandButton>()
        if (playerCommands.containsAny(Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)) {
            val extras = Bundle()
            // The value -1 gives the button no fixed slot in the notification's compact view.
            extras.putInt("androidx.media3.session.command.COMPACT_VIEW_INDEX", -1)
            customLayoutBuilder
                .add(
                    CommandButton.Builder()
                        .setPlayerCommand(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                        .setIconResId(SessionR.drawable.media3_icon_previous)
                        .setDisplayName(getString(SessionR.string.media3_controls_seek_to_previous_description))
                        .setExtras(extras)
                        .build()
                )
        }
        if (playerCommands.contains(Player.COMMAND_PLAY_PAUSE)) {
            val extras = Bundle()
            extras.putInt("androidx.media3.session.command.COMPACT_VIEW_INDEX", -1)
            customLayoutBuilder
                .add(
                    CommandButton.Builder()
                        .setPlayerCommand(Player.COMMAND_PLAY_PAUSE)
                        .setIconResId(if (showPauseButton) DrawableRes.iconPause else DrawableRes.iconPlay)
                        .setExtras(extras)
                        .setDisplayName(getString(if (showPauseButton) SessionR.string.media3_controls_pause_description else SessionR.string.media3_controls_play_description))
                        .build()
                )
        }
        if (playerCommands.containsAny(Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)) {
            val extras = Bundle()
            extras.putInt("androidx.media3.session.command.COMPACT_VIEW_INDEX", -1)
            customLayoutBuilder
                .add(
                    CommandButton.Builder()
                        .setPlayerCommand(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                        .setIconResId(SessionR.drawable.media3_icon_next)
                        .setExtras(extras)
                        .setDisplayName(getString(SessionR.string.media3_controls_seek_to_next_description))
                        .build()
                )
        }

        // Keep only the buttons that carry a custom session command
        for (i in 0 until customLayout.size) {
            val actionButton = customLayout[i]
            // Buttons bound to player commands have a null sessionCommand and are skipped, so they
            // do not duplicate the three standard controls built above.
            if (actionButton.sessionCommand != null && actionButton.sessionCommand!!.commandCode == SessionCommand.COMMAND_CODE_CUSTOM) {
                customLayoutBuilder.add(actionButton)
            }
        }
        return customLayoutBuilder.build()
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call update the same PendingIntent, so
     * the latest target and content ID replace earlier ones.
     */
    private fun buildContentPendingIntent(): PendingIntent {
        val intent = buildPlayerIntent()
        return PendingIntent.getActivity(
            this, 0, intent,
            immutableFlag or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    private fun buildPlayerIntent(): Intent {
        val type = player.getPlaybackInfo().getPlayerType()
        Logger.d("player type:$type")
        // Type 3 and type 4 open their own activities with SINGLE_TOP, reusing an instance already
        // on top; type 4 also carries the content ID. Any other type opens the main activity.
        val intent = when (type) {
            3 -> {
                Intent(this, ActivityFenraNiaChild::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            4 -> {
                Intent(this, ActivityContent::class.java)
                    .putExtra("com.norletor.mahak.extra.CONTENT_ID", player.getPlaybackInfo().getContentId())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            else -> {
                Intent(this, ActivityMain::class.java)
            }
        }
        return intent
    }

    private fun initSession() {
        // The player is the shared instance from CachedExoPlayer.getInstance(). It is released in
        // onDestroy.
        player = CachedExoPlayer.getInstance()
        // The session activity set here is refreshed on each notification build. Wrapping the
        // loader in CacheBitmapLoader lets a repeated artwork request reuse the last loaded
        // bitmap.
        mediaLibrarySession = MediaLibrarySession.Builder(this, player, sessionCallback)
            .setSessionActivity(buildContentPendingIntent())
            .setBitmapLoader(CacheBitmapLoader(DataSourceBitmapLoader(this)))
            .build()
    }

    /**
     * Every controller gets the same session; controllerInfo is not checked.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? {
        Logger.d("onGetSession")
        return mediaLibrarySession
    }

    override fun onCreate() {
        super.onCreate()
        Logger.d("onCreate")

        // Runs first so the lateinit player and session exist before the listener or the
        // notification provider can use them.
        initSession()
        setListener(ForegroundStartListener())
        setMediaNotificationProvider(
            object : MediaNotification.Provider {
                // Reports every notification custom action as handled without acting on it.
                override fun handleCustomCommand(
                    session: MediaSession,
                    action: String,
                    extras: Bundle,
                ): Boolean {
                    return true
                }

                override fun createNotification(
                    mediaSession: MediaSession,
                    customLayout: ImmutableList<CommandButton>,
                    actionFactory: MediaNotification.ActionFactory,
                    onNotificationChangedCallback: MediaNotification.Provider.Callback,
                ): MediaNotification {
                    return buildNotification(
                        mediaSession,
                        customLayout,
                        actionFactory,
                        onNotificationChangedCallback,
                    )
                }
            }
        )
    }

    override fun onDestroy() {
        Logger.d("onDestroy")
        // The session activity is pointed at the main screen first, then the session is released
        // before the player it wraps is stopped and released.
        mediaLibrarySession.setSessionActivity(buildMainPendingIntent())
        mediaLibrarySession.release()
        player.stopAndRelease()
        clearListener()
        super.onDestroy()
    }

    /**
     * Swiping the task away stops the service only when playback is paused or the queue is empty;
     * a playing, non-empty queue keeps running, e.g. playWhenReady true with 4 items leaves the
     * service alive.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.d("onTaskRemoved")
        if (!player.getPlayWhenReady() || player.getMediaItemCount() == 0) {
            stopSelf()
        }
    }

    /**
     * Each call builds a fresh DefaultMediaNotificationProvider whose button list comes from
     * buildCustomLayout, and first refreshes the session activity so a tap follows the current
     * player type.
     */
    private fun buildNotification(
        session: MediaSession,
        customLayout: ImmutableList<CommandButton>,
        actionFactory: MediaNotification.ActionFactory,
        onNotificationChangedCallback: MediaNotification.Provider.Callback,
    ): MediaNotification {
        Logger.d("updateNotification")
        mediaLibrarySession.setSessionActivity(buildContentPendingIntent())
        val defaultNotificationProvider = object : DefaultMediaNotificationProvider(this) {
            override fun getMediaButtons(
                session: MediaSession,
                playerCommands: Player.Commands,
                customLayout: ImmutableList<CommandButton>,
                showPauseButton: Boolean,
            ): ImmutableList<CommandButton> {
                return buildCustomLayout(playerCommands, customLayout, showPauseButton)
            }
        }
        defaultNotificationProvider.setSmallIcon(SessionR.drawable.media3_notification_small_icon)
        return defaultNotificationProvider
            .createNotification(session, customLayout, actionFactory, onNotificationChangedCallback)
    }

    private inner class SessionCallback : MediaLibrarySession.Callback {

        /**
         * Items are returned unchanged, so nothing is looked up or resolved before they are added.
         */
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> {
            return Futures.immediateFuture(mediaItems)
        }

        /**
         * Every custom command is answered at once with result code 0 and no action.
         */
        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle,
        ): ListenableFuture<SessionResult> {
            return Futures.immediateFuture(SessionResult(0))
        }

        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<MediaItem>> {
            // Requests for recent items are refused with error -6.
            if (params != null && params.isRecent)
                return Futures.immediateFuture(LibraryResult.ofError(-6))
            val startIndex = player.getPlaybackInfo().getCurrentIndex()
            if (player.getMediaItemCount() > 0) {
                // Fall back to the first item when the stored index is no longer valid
                val startMediaItem = runCatching { player.getMediaItemAt(startIndex) }
                    .getOrDefault(player.getMediaItemAt(0))
                return Futures.immediateFuture(LibraryResult.ofItem(startMediaItem, params))
            } else {
                // An empty queue has no root, so error -5 is returned.
                return Futures.immediateFuture(
                    LibraryResult.ofError(-5)
                )
            }
        }

        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            // Children are never served; every parent ID gets error -3.
            return Futures.immediateFuture(
                LibraryResult.ofError(-3)
            )
        }

        override fun onGetItem(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            mediaId: String,
        ): ListenableFuture<LibraryResult<MediaItem>> {
            // Linear scan of the queue; with duplicate IDs the first match wins, and an empty
            // queue or no match gives error -3.
            var i = 0
            val count = player.getMediaItemCount()
            while (i < count) {
                val item = player.getMediaItemAt(i)
                if (item.mediaId == mediaId)
                    return Futures.immediateFuture(LibraryResult.ofItem(item, null))
                i++
            }
            return Futures.immediateFuture(
                LibraryResult.ofError(-3)
            )
        }

        override fun onSubscribe(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<Void>> {
            // Subscriptions are accepted without being recorded, so no change notices are sent
            // later.
            return Futures.immediateFuture(LibraryResult.ofVoid())
        }

        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): MediaSession.ConnectionResult {
            // Every controller is accepted with the default session and library commands;
            // buildUpon().build() adds nothing to them.
            return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon().build())
                .build()
        }
    }

    private inner class ForegroundStartListener : MediaSessionService.Listener {
        /**
         * Called when the system refuses to start the service in the foreground; a plain
         * notification built from the current metadata is posted instead.
         */
        override fun onForegroundServiceStartNotAllowedException() {
            Logger.d("on foreground service start not allowed exception")
            val mediaMetaData = player.getMediaMetadata()
            // The channel ID comes from the stored playback info and is created if missing before
            // notify uses it.
            val channelId = player.getPlaybackInfo().getNotificationChannelId()
            val notificationManagerCompat = NotificationManagerCompat.from(this@MediaPlayService)
            createNotificationChannel(notificationManagerCompat, channelId)

            val contentPendingIntent = TaskStackBuilder.create(this@MediaPlayService).run {
                // Uses the same activity choice as the session activity, so a tap opens the screen
                // that matches the player type.
                addNextIntent(buildPlayerIntent())
                getPendingIntent(0, immutableFlag or PendingIntent.FLAG_UPDATE_CURRENT)
            }

            val notificationBuilder = NotificationCompat.Builder(this@MediaPlayService, channelId)
                .setContentIntent(contentPendingIntent)
                .setSmallIcon(SessionR.drawable.media3_notification_small_icon)
                .setContentTitle(mediaMetaData.title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(mediaMetaData.description))
                .setPriority(0)
                .setAutoCancel(true)

            // The fixed ID 250 makes each new fallback notification replace the previous one
            // rather than stacking.
            notificationManagerCompat.notify(
                250,
                notificationBuilder.build()
            )
        }
    }
}

package com.norletor.mahak.service

import app.exoplayer.CachedExoPlayer
import player.HlsPlayer

/**
 * What the media session is playing, as MediaPlayService reads it (written from its calls): the
 * player type picks the screen its notification opens (3 FenraNia child, 4 a content's playlist),
 * with the content id and the track to start from. It comes from the playlist config that
 * Content.preparePlaylist hands HlsPlayer (its notificationId is the player type).
 */
class PlaybackInfo(private val config: HlsPlayer.AudioPlayerConfig?, private val player: CachedExoPlayer) {

    fun getPlayerType(): Int = config?.notificationId ?: 0

    fun getContentId(): Long = config?.contentId ?: 0L

    /** The track playing now; before any track is set, the one the playlist starts from. */
    fun getCurrentIndex(): Int =
        if (player.getMediaItemCount() > 0) player.getCurrentMediaItemIndex() else config?.startIndex ?: 0

    /** The channel of the player's notification (its id is also its visible name). */
    fun getNotificationChannelId(): String = config?.albumTitle ?: DEFAULT_CHANNEL_ID

    companion object {
        const val DEFAULT_CHANNEL_ID = "Media Playback"
    }
}

fun CachedExoPlayer.getPlaybackInfo(): PlaybackInfo = PlaybackInfo(HlsPlayer.getInstance().playlistConfig, this)

package app.exoplayer

import androidx.media3.common.MediaItem

/**
 * Starts a playlist on the app's shared player, CachedExoPlayer (the one the media service plays),
 * as the screen that launches it configures (written from its callers: app.media.playMediaItems
 * and the scheduled playlists of PlaylistLauncher).
 */
class PlayerManager private constructor() {

    /**
     * How a playlist plays. playListRepeat is one of Player.REPEAT_MODE_*; the start item and
     * position pick up a scheduled playlist mid-way; openTillPositionMs is the wall-clock time
     * (epoch ms) a scheduled playlist stays open. The other flags are the player screen's.
     */
    data class PlaybackConfig(
        val autoPlay: Boolean,
        val playListRepeat: Int,
        val playListShuffle: Boolean,
        val gestureSeek: Boolean,
        val playbackSpeedEnable: Boolean,
        val screenRotateEnable: Boolean,
        val playerHeaderLayoutId: Int,
        val startItemIndex: Int,
        val startPositionMs: Long,
        val openTillPositionMs: Long,
    )

    /** Replaces the shared player's queue with [items] and prepares it as [config] says. */
    fun setPlaylist(items: List<MediaItem>, config: PlaybackConfig) {
        val player = CachedExoPlayer.getInstance()
        player.setMediaItems(items, config.startItemIndex, config.startPositionMs)
        player.repeatMode = config.playListRepeat
        player.shuffleModeEnabled = config.playListShuffle
        player.playWhenReady = config.autoPlay
        player.prepare()
    }

    companion object {
        private val instance by lazy { PlayerManager() }

        @JvmStatic
        fun instance(): PlayerManager = instance

        /** The shared player the playlists play on (the media service's), as the playlist rows read it. */
        @JvmStatic
        val player: CachedExoPlayer get() = CachedExoPlayer.getInstance()
    }
}

package player

import android.app.PendingIntent

/**
 * The app's audio player settings holder (written from its callers, Content.preparePlaylist):
 * keeps the config of the playlist that the media session is about to play, for the playback
 * service and its notification to read.
 */
class HlsPlayer private constructor() {

    /** contentId/startIndex/startPosition say what plays; the rest dresses its notification. */
    data class AudioPlayerConfig(
        val contentId: Long,
        val notificationId: Int,
        val isPlaylist: Boolean,
        val startIndex: Int,
        val startPosition: Long,
        val pendingIntent: PendingIntent?,
        val albumTitle: String?,
    )

    @Volatile
    var playlistConfig: AudioPlayerConfig? = null
        private set

    fun setPlaylistConfig(config: AudioPlayerConfig) {
        playlistConfig = config
    }

    companion object {
        @get:JvmName("getInstanceProperty")
        private val instance by lazy { HlsPlayer() }

        @JvmStatic
        fun getInstance(): HlsPlayer = instance
    }
}

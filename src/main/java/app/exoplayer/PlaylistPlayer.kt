package app.exoplayer

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import player.HlsPlayer

/**
 * The playlist player as the content screens read it (written from its callers): the shared
 * CachedExoPlayer that the media service plays, and the content id of the playlist config it was
 * prepared with (HlsPlayer).
 */
class PlaylistPlayer private constructor() {

    /** What the player holds: the content whose playlist it plays (0 when none was prepared). */
    data class CurrentMedia(val contentId: Long)

    private val player: CachedExoPlayer get() = CachedExoPlayer.getInstance()

    fun currentMedia() = CurrentMedia(HlsPlayer.getInstance().playlistConfig?.contentId ?: 0L)

    /** One of Player.STATE_* (1 is idle). */
    fun playbackState(): Int = player.playbackState

    /** The media id of the current track (the track's content id as text), or null. */
    fun currentTrackId(): String? = player.currentMediaItem?.mediaId

    fun position(): Long = player.currentPosition

    /** The content a queue was prepared for (0 when none was). */
    data class Source(val id: Long)

    fun playbackSource(): Source = Source(currentMedia().contentId)

    val isPlaying: Boolean get() = player.isPlaying

    val playbackState: Int get() = player.playbackState

    fun play() = player.play()

    // The queue, as the content screen patches it in place.
    fun playlistSize(): Int = player.mediaItemCount

    fun getTrackAt(index: Int): MediaItem = player.getMediaItemAt(index)

    fun removeTrack(index: Int) = player.removeMediaItem(index)

    fun addTrack(index: Int, item: MediaItem) = player.addMediaItem(index, item)

    fun moveTrack(from: Int, to: Int) = player.moveMediaItem(from, to)

    companion object {
        @get:JvmName("getInstanceProperty")
        private val instance by lazy { PlaylistPlayer() }

        @JvmStatic
        fun getInstance(): PlaylistPlayer = instance
    }
}


package app.ixsatra

import androidx.media3.common.MediaItem
import player.HlsPlayer

/**
 * The playlist of the playback service's player (CachedExoPlayer), as the content screen and its
 * view model read and patch it (written from its callers): the queue, the playing state, and which
 * content the queue belongs to (the config Content.preparePlaylist hands HlsPlayer).
 */
class IxsaTra private constructor() {

    /** The content a queue was prepared for. */
    data class Source(val id: Long)

    /** The content of the track now playing. */
    data class Media(val contentId: Long)

    private val player: CachedExoPlayer get() = CachedExoPlayer.getInstance()

    val isPlaying: Boolean get() = player.isPlaying

    val playbackState: Int get() = player.playbackState

    fun playbackState(): Int = player.playbackState

    fun play() = player.play()

    fun playlistSize(): Int = player.mediaItemCount

    fun getTrackAt(index: Int): MediaItem = player.getMediaItemAt(index)

    fun removeTrack(index: Int) = player.removeMediaItem(index)

    fun addTrack(index: Int, item: MediaItem) = player.addMediaItem(index, item)

    fun moveTrack(from: Int, to: Int) = player.moveMediaItem(from, to)

    /** 0 while no playlist has been prepared. */
    fun playbackSource(): Source = Source(HlsPlayer.getInstance().playlistConfig?.contentId ?: 0L)

    fun currentMedia(): Media = Media(playbackSource().id)

    fun currentTrackId(): String? = player.currentMediaItem?.mediaId

    fun position(): Long = player.currentPosition

    companion object {
        private val instance by lazy { IxsaTra() }

        @JvmStatic
        fun getInstance(): IxsaTra = instance
    }
}

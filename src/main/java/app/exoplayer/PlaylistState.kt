package app.exoplayer

import com.norletor.mahak.service.getPlaybackInfo

/**
 * What the shared player's playlist is, as MainViewModel reads it on close: playbackState is the
 * player type of the playlist (4 a content's playlist) and currentGroup the content it belongs to.
 */
class PlaylistState(val playbackState: Int, val currentGroup: Long)

val CachedExoPlayer.playlistState: PlaylistState
    get() = getPlaybackInfo().let { PlaylistState(it.getPlayerType(), it.getContentId()) }

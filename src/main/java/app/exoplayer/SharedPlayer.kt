package app.exoplayer

import androidx.media3.exoplayer.ExoPlayer
import app.data.NetworkMonitor

/**
 * The one player shared across the app (the "ExoPlayerHolder" of the App's listeners): the other
 * players stop or pause it before they play, and it silences them once it is ready.
 */
class SharedPlayer private constructor(builder: ExoPlayer.Builder) : ForwardingExoPlayer(builder) {
    companion object {
        /** Built on first use, once NetworkMonitor holds the Application. */
        @JvmStatic
        val instance: SharedPlayer by lazy { SharedPlayer(ExoPlayer.Builder(NetworkMonitor.application)) }
    }
}

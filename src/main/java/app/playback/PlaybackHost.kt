package app.playback

import app.exoplayer.AudioDataExoPlayer

/**
 * A screen that owns the player its views play voice and audio items on (written from its
 * callers: ActivityContent hands itself to its UI as one).
 */
interface PlaybackHost {
    fun getPlayer(): AudioDataExoPlayer
}

/*
 * Each time the listened player becomes ready, including after rebuffering, sends a stop to
 * background music, pauses the cached player inside runCatching and stops the guide player.
 */
package com.norletor.mahak

import androidx.media3.common.Player
import com.norletor.mahak.service.ServiceBgMusic
import app.data.NetworkMonitor
import app.guide.GuidePlayer
import app.exoplayer.CachedExoPlayer

/**
 * Stops the other audio sources once this player is ready.
 */
class ServiceStopListener : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            ServiceBgMusic.sendStop(NetworkMonitor.context)
            runCatching { CachedExoPlayer.getInstance().pause() }
            GuidePlayer.INSTANCE.stop()
        }
    }
}

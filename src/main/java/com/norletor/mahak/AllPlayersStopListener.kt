/*
 * When its player reaches STATE_READY, stops background music and pauses both ExoPlayer
 * singletons; runCatching keeps one failing pause from skipping the other.
 */
package com.norletor.mahak

import androidx.media3.common.Player
import com.norletor.mahak.service.ServiceBgMusic
import app.data.NetworkMonitor
import app.exoplayer.CachedExoPlayer
import exoplayer.ExoPlayerHolder

class AllPlayersStopListener : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            ServiceBgMusic.sendStop(NetworkMonitor.context)
            runCatching { ExoPlayerHolder.instance.pause() }
            runCatching { CachedExoPlayer.getInstance().pause() }
        }
    }
}

/*
 * When its player reaches STATE_READY, stops background music, pauses the ExoPlayerHolder player
 * and stops the guide player, leaving the listened player as the only source.
 */
package com.norletor.mahak

import androidx.media3.common.Player
import com.norletor.mahak.service.ServiceBgMusic
import app.data.NetworkMonitor
import app.guide.GuidePlayer
import exoplayer.ExoPlayerHolder

class MusicStopListener : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            ServiceBgMusic.sendStop(NetworkMonitor.context)
            runCatching { ExoPlayerHolder.instance.pause() }
            GuidePlayer.INSTANCE.stop()
        }
    }
}

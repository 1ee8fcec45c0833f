/*
 * Holds a float state seeded from the player's speed and updated only by the player's listener; a
 * tap writes a new speed to the player and the label changes when the player reports it back.
 */
package player.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import app.common.toFormattedString
import app.exoplayer.ForwardingExoPlayer

/**
 * Kotlin source of the compiled SpeedControlUiKt: the playback speed, e.g. "1.5x", which a tap
 * cycles 1 -> 1.5 -> 2 -> 1. The label follows the speed the player reports.
 */
@Composable
fun SpeedControlUI(modifier: Modifier = Modifier, player: ForwardingExoPlayer) {
    // Keyed on player, so a new player reseeds the label from its own speed.
    val speed = remember(player) { mutableFloatStateOf(player.playbackParameters.speed) }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                speed.floatValue = playbackParameters.speed
            }
        }
        player.addListener(listener)
        // Removing the listener on dispose, or when player changes, stops an old player from
        // writing into this state.
        onDispose { player.removeListener(listener) }
    }
    Text(
        speed.floatValue.toFormattedString() + "x",
        modifier
            .border(1.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(4.dp))
            .clickable {
                // The match is on exact floats, so any other speed, e.g. 0.75 or 1.25, goes back
                // to 1.
                val next = when (player.playbackParameters.speed) {
                    1f -> 1.5f
                    1.5f -> 2f
                    else -> 1f
                }
                // withSpeed builds new parameters with the same pitch, so only the speed changes.
                player.playbackParameters = player.playbackParameters.withSpeed(next)
            }
            .padding(horizontal = 8.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelMedium
    )
}

/*
 * Switches a course intro area between a video player and a play overlay, based on a visibility
 * flag. While the flag is false, a dimmed full-size box shows a circular play button. Tapping it
 * loads the intro's media URL into the player if the player is idle, then asks it to play. While
 * the flag is true, VideoPlayerUI shows the same player. The player is passed in from outside;
 * this class only drives it and reads its state.
 */
package app.course

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.exoplayer.ForwardingExoPlayer
import app.lms.R
import app.lms.model.Course
import player.ui.VideoPlayerUI

private class IntroVisibilityContent(
    private val player: ForwardingExoPlayer,
    private val intro: Course.Intro2
) : @Composable AnimatedContentScope.(Boolean) -> Unit {
    // Loads the intro video into an idle player, then starts playback
    private fun onIntroTap(){
        // Only an idle player that accepts COMMAND_PREPARE gets new media. A player that is
        // already prepared keeps its current item, and the tap only sets it to play.
        if (player.playbackState == Player.STATE_IDLE && player.isCommandAvailable(
                Player.COMMAND_PREPARE
            )) {
            // The URL serves as both media ID and URI, and setMediaItems replaces any items
            // already queued.
            intro.media.let { media ->

                player.setMediaItems(
                    listOf(MediaItem.Builder().setMediaId(media.url).setUri(media.url).build())
                )
                player.prepare()
            }
        }

        // This is set on every tap, so playback starts once preparation finishes, or resumes a
        // paused player.
        player.playWhenReady = true
    }
    @Composable
    override fun invoke(receiver: AnimatedContentScope, visible: Boolean) {
        when{
            visible -> {
                VideoPlayerUI(modifier = Modifier.fillMaxSize(), player = player, false, false)
            }
            else -> {
                // A black layer at 40% alpha dims whatever sits behind the overlay.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = Color.Black.copy(alpha = 0.4f)),
                    contentAlignment = Alignment.Center
                ) {
                    // The button is a 40dp circle, but its ripple is unbounded with a 35dp radius,
                    // so the touch feedback spreads past the 20dp edge.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .border(2.dp, MaterialTheme.colorScheme.o(), CircleShape)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(
                                    bounded = false,
                                    radius = 35.dp,
                                    color = MaterialTheme.colorScheme.o()
                                ),
                                onClick = { onIntroTap() }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon fills 45% of the 40dp button, about 18dp. A null
                        // contentDescription makes screen readers treat it as decorative.
                        Icon(
                            painter = painterResource(R.drawable.ic_play),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(0.45f),
                            tint = MaterialTheme.colorScheme.o()
                        )
                    }
                }
            }
        }
    }

}

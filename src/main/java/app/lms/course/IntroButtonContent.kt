/*
 * Shows a course intro either as a video player view or, when not visible, as a dimmed full-width
 * box with a circular play button. Tapping the button loads the intro's media URL into the shared
 * player if it is idle and can be prepared. The tap then asks the player to play once ready.
 */
package app.lms.course

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.exoplayer.ForwardingExoPlayer
import app.lms.model.Course
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import player.ui.VideoPlayerUI

internal class IntroButtonContent(
    private val player: ForwardingExoPlayer,
    private val intro: Course.Intro2
) {

    @Composable
    fun AnimatedContentScope.renderContent(visible: Boolean) {
        if (visible) {
            VideoPlayerUI(
                modifier = Modifier.fillMaxWidth(),
                player = player,
                false,
                false
            )
        } else {
            // Read once so the border, the ripple and the icon tint all use the same theme color.
            val color = MaterialTheme.colorScheme.onSurface
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Color.Black.copy(alpha = 0.4f)
                    ),
                contentAlignment = Alignment.Center
            ) {

                // Remembered so the click's press state survives recomposition.
                val interactionSource = remember { MutableInteractionSource() }

                // The 40dp circle has a 20dp radius, so an unbounded 35dp ripple spreads 15dp
                // beyond the border.
                val ripple = rememberRipple(
                    bounded = false,
                    radius = 35.dp,
                    color = color
                )

                // Keyed on player and intro, so one click lambda is reused across recompositions
                // until either of them changes.
                val onClick = remember(
                    player,
                    intro
                ) {
                    {
                        handleClick(player, intro)
                    }
                }

                Box(
                    modifier = Modifier
                        .size(size = 40.dp)
                        .border(
                            width = 2.dp,
                            color = color,
                            shape = CircleShape
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple,
                            onClick = onClick
                        )
                    ,
                    contentAlignment = Alignment.Center
                ) {
                    // Inside the 40dp circle, a 0.45 fill gives an icon of about 18dp.
                    Icon(
                        painter = painterResource(
                            id = R.drawable.ic_play
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize(0.45f),
                        tint = color
                    )
                }
            }
        }
    }

    private companion object {
        /**
         * Media is loaded only into an idle player. A player that is buffering, ready or ended
         * keeps its current items, and only its play-when-ready flag is set.
         */
        private fun handleClick(
            player: ForwardingExoPlayer,
            intro: Course.Intro2
        ) {
            if (player.playbackState == Player.STATE_IDLE) {
                // If prepare is not available, nothing is loaded, but play-when-ready is still set
                // below.
                if (player.isCommandAvailable(
                        Player.COMMAND_PREPARE
                    )
                ) {
                    // Both the URI and the media ID are the intro URL, and this call replaces
                    // whatever playlist the player held.
                    player.setMediaItems(
                        listOf(
                            MediaItem.Builder()
                                .setUri(
                                    intro.media.url
                                )
                                .setMediaId(
                                    intro.media.url
                                )
                                .build()
                        )
                    )
                    player.prepare()
                }
            }
            // This runs on every tap, whether or not media was loaded above, so a prepared player
            // starts or resumes playback.
            player.playWhenReady = true
        }
    }
}

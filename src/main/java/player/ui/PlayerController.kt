/*
 * Reads the play state and progress from the PlayerLoader on every composition, reports buffering
 * upward through onBuffering, and sends taps back to the ForwardingExoPlayer (handleMediaKey,
 * seekTo) or out to the caller (onStop). Nothing is stored here; every label, icon and slider
 * value comes straight from player, so the controls change only when that data does.
 */
package player.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import app.exoplayer.ForwardingExoPlayer
import app.player.compose.PlayerLoader
import app.player.compose.handleMediaKey
import com.norletor.mahak.R

/**
 * Kotlin source of the compiled PlayerControllerUI: the controls drawn over a video (play/pause in
 * the middle, the time bar and the full-screen button at the bottom), shown while [uiController]
 * holds, the controller is enabled and visible.
 */
object PlayerControllerUI {
    @Composable
    fun renderPlayerController(
        modifier: Modifier,
        uiController: MutableState<Boolean>,
        uiEnabled: Boolean,
        uiVisible: Boolean,
        exoPlayer: ForwardingExoPlayer,
        player: PlayerLoader,
        onStop: () -> Unit,
        onBuffering: (Boolean) -> Unit,
    ) {
        // The effect is keyed on the state object, so onBuffering runs again only when it changes;
        // a null state reports false.
        val state = player.playingState
        LaunchedEffect(state) { onBuffering(state?.state == Player.STATE_BUFFERING) }
        // All three flags must be true; reading uiController.value here makes a change to that
        // MutableState recompose and fade the controls in or out.
        AnimatedVisibility(uiEnabled && uiVisible && uiController.value, modifier, enter = fadeIn(), exit = fadeOut()) {
            // 0x66000000 is black at an alpha of 0x66 (102 of 255, about 40%), a translucent scrim
            // over the video.
            Box(Modifier.background(Color(0x66000000))) {
                // While buffering, the spinner takes the centre slot in place of the button; a
                // null state falls through to the button with the play icon.
                if (state?.state == Player.STATE_BUFFERING) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center).size(40.dp), color = Color.White)
                } else {
                    // The button does not choose play or pause itself; handleMediaKey on the
                    // player decides, and the icon follows isPlaying on the next state.
                    IconButton({ exoPlayer.handleMediaKey() }, Modifier.align(Alignment.Center).size(56.dp).background(Color(0x66000000), CircleShape)) {
                        Icon(
                            painterResource(if (state?.isPlaying == true) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_white_24dp),
                            null,
                            tint = Color.White
                        )
                    }
                }
                Row(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    val progress = player.progress
                    Text(formatTime(progress?.position ?: 0), color = Color.White)
                    // The value is position / duration, e.g. 30000 of 120000 gives 0.25; a
                    // duration of 0 or a null progress gives 0 and avoids dividing by zero. A drag
                    // seeks to duration * fraction, e.g. 0.5 of 120000 is 60000, and does nothing
                    // while progress is null.
                    Slider(
                        value = progress?.let { if (it.duration > 0) it.position.toFloat() / it.duration else 0f } ?: 0f,
                        onValueChange = { fraction -> progress?.let { exoPlayer.seekTo((it.duration * fraction).toLong()) } },
                        modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                        enabled = state?.isEnabled == true
                    )
                    // A null progress shows "0:00" here and on the left.
                    Text(formatTime(progress?.duration ?: 0), color = Color.White)
                    // The full-screen button only calls onStop; what that does is up to the
                    // caller.
                    IconButton(onStop) {
                        Icon(painterResource(R.drawable.ic_fullscreen), null, tint = Color.White)
                    }
                }
            }
        }
    }

    /** Minutes and seconds of [ms], e.g. 83000 gives "1:23". */
    private fun formatTime(ms: Long): String {
        // Negative input is clamped to 0, and integer division drops the milliseconds, e.g. 83999
        // gives 83 seconds.
        val seconds = (ms.coerceAtLeast(0) / 1000)
        // Minutes are not wrapped into hours, e.g. 3725000 ms gives "62:05".
        return "%d:%02d".format(seconds / 60, seconds % 60)
    }
}

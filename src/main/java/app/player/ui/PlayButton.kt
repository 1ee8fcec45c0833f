package app.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.player.compose.PlayerLoader
import app.ui.vector.rememberPlayPauseVector

/**
 * Round play/pause button of a player (Kotlin source of the compiled PlayButtonKt): it shows the
 * play/pause icon of [playState]'s current state and is clickable only while that state is enabled;
 * with [showProgress] a thin ring around it shows the playback progress.
 */
@Composable
fun PlayButton(
    modifier: Modifier = Modifier,
    playState: PlayerLoader,
    showProgress: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val state = playState.playingState
    Box(
        modifier = Modifier
            .background(colors.primary, CircleShape)
            .then(modifier)
            .size(40.dp)
            .clip(CircleShape)
            .clickable(enabled = state?.isEnabled() == true, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (state != null && state.isEnabled()) {
            Icon(
                painter = rememberPlayPauseVector(state.isPlaying()),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.6f),
                tint = colors.onPrimary,
            )
        }
        if (showProgress) {
            // With no progress reported yet the ring shows 0.
            CircularProgressIndicator(
                progress = { playState.progress?.progressFraction ?: 0f },
                modifier = Modifier.size(36.dp),
                color = colors.onPrimary.copy(alpha = 0.6f),
                strokeWidth = 2.dp,
                trackColor = Color.Transparent,
            )
        }
    }
}

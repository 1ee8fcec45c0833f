package player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import app.exoplayer.ForwardingExoPlayer
import app.player.compose.PlayerLoader
import app.player.compose.bindPlayer
import app.player.compose.rememberPlayState

// Kotlin source of the compiled PlayerUiKt.

/**
 * A centred box whose [controllerUI] sees [player]'s play state and progress, fed while the screen
 * is resumed.
 */
@Composable
fun PlayerUI(modifier: Modifier, player: ForwardingExoPlayer, controllerUI: @Composable BoxScope.(PlayerLoader) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    Box(modifier, contentAlignment = Alignment.Center) {
        val playState = rememberPlayState()
        bindPlayer(player, lifecycleOwner, playState)
        controllerUI(playState)
    }
}

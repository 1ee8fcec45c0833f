package app.player.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.LifecycleOwner
import app.exoplayer.ForwardingExoPlayer

/**
 * Feeds [loader] with [player]'s play state and progress while [lifecycleOwner] is resumed (the
 * story screen's call); bound once per player, owner and loader, not on every recomposition.
 */
@Composable
fun bindPlayer(player: ForwardingExoPlayer, lifecycleOwner: LifecycleOwner, loader: PlayerLoader) {
    LaunchedEffect(player, lifecycleOwner, loader) {
        player.bindPlayState(lifecycleOwner, loader)
    }
}

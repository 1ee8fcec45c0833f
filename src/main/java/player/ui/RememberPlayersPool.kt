package player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

/**
 * Kotlin source of the compiled PlayersPoolKt: one pool kept across recompositions, whose players
 * are all stopped and released when the caller leaves the composition.
 */
@Composable
fun rememberPlayersPool(): PlayersPool {
    val players = remember { PlayersPool() }
    DisposableEffect(players) { onDispose { players.releaseAll() } }
    return players
}

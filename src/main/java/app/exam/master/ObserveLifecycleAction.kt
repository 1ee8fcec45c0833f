/*
 * Suspend action that passes the player, loader, decoration holder and owner on to
 * syncPlaybackProgress; the coroutine scope argument is not used.
 */
package app.exam.master

import androidx.lifecycle.u_2
import app.exoplayer.ForwardingExoPlayer
import app.player.compose.PlayerLoader
import app.ui.decoration.DecorationHolder
import kotlinx.coroutines.CoroutineScope

class ObserveLifecycleAction(
    private val player: ForwardingExoPlayer,
    private val loader: PlayerLoader,
    private val holder: DecorationHolder,
    private val owner: u_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        syncPlaybackProgress(player, loader, holder, owner)
    }
}

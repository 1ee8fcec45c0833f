/*
 * Invoking calls stop on the given forwarding player from a suspending call site.
 */
package player.ui

import app.exoplayer.ForwardingExoPlayer
import kotlinx.coroutines.CoroutineScope

internal class StopPlaybackAction(private val player: ForwardingExoPlayer) {
    suspend operator fun invoke(scope: CoroutineScope) {
        player.stop()
    }
}

/*
 * Suspend action that copies whether the loader's current state is playing into a Boolean state,
 * using false when there is no state.
 */
package app.exam.master

import androidx.compose.runtime.MutableState
import app.player.compose.PlayerLoader
import kotlinx.coroutines.CoroutineScope

class LoadStatusUpdater(
    private val status: MutableState<Boolean>,
    private val playerLoader: PlayerLoader,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        status.value = playerLoader.currentState()?.isPlaying ?: false
    }
}

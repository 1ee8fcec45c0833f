/*
 * Sets the boolean state to true only when the loader's playing state exists and is enabled;
 * otherwise it sets false.
 */
package app.lms.course

import androidx.compose.runtime.MutableState
import app.player.compose.PlayerLoader
import kotlinx.coroutines.CoroutineScope

internal class CourseStateUpdater(
    private val state: MutableState<Boolean>,
    private val player: PlayerLoader
) {
    operator fun invoke(scope: CoroutineScope) {
        state.value = player.playingState()?.isEnabled() == true
    }
}

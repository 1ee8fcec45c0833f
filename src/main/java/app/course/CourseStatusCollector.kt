/*
 * A coroutine block that reads the player loader's current status once per invocation and copies
 * its enabled flag into a Compose Boolean state.
 */
package app.course

import androidx.compose.runtime.MutableState
import app.player.compose.PlayerLoader
import kotlinx.coroutines.CoroutineScope

private class CourseStatusCollector(
    private val state: MutableState<Boolean>,
    private val playerLoader: PlayerLoader
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope) {
        // Missing status counts as disabled
        playerLoader.current().let {
            state.value = it?.isEnabled ?: false
        }
    }
}

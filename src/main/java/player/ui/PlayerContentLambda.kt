/*
 * Holds the inputs for the portrait player screen and, when render is called during composition,
 * passes them to showPlayerPortraitUI. The two states are told apart only by position, so swapping
 * the constructor arguments would swap their roles.
 */
package player.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.exoplayer.ForwardingExoPlayer

internal class PlayerContentLambda(
    private val player: ForwardingExoPlayer,
    private val state: State<*>,
    private val sheetState: SheetState,
    private val stateB: State<*>,
    private val onStop: () -> Unit,
    private val onPlay: () -> Unit,
    private val onPause: () -> Unit) {
    @Composable
    fun render() {
        // onStop, onPlay and onPause go to the UI's onStop, play and pause.
        showPlayerPortraitUI(
            mediaPlayer = player,
            paused_visibility =  state,
            sheetState = sheetState,
            listening_state = stateB,  onStop = onStop, play = onPlay, pause = onPause)
    }
}

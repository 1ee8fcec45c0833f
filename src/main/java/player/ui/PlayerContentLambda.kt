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
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit) {
    @Composable
    fun render() {
        // onAction1 becomes onStop, onAction2 play and onAction3 pause, so constructor argument
        // order decides which callback does what.
        showPlayerPortraitUI(
            mediaPlayer = player,
            paused_visibility =  state,
            sheetState = sheetState,
            listening_state = stateB,  onStop = onAction1, play = onAction2, pause = onAction3)
    }
}

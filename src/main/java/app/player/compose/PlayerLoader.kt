package app.player.compose

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Compose state of one player as bindPlayState feeds it: the latest PlayingState and PlayProgress,
 * each null until the player first reports. Reads recompose when they change.
 */
@Stable
class PlayerLoader {
    var playingState: PlayingState? by mutableStateOf(null)
        private set
    var progress: PlayProgress? by mutableStateOf(null)
        private set

    fun onPlayingState(state: PlayingState) {
        playingState = state
    }

    fun onPlayProgress(progress: PlayProgress) {
        this.progress = progress
    }

    fun playingState(): PlayingState? = playingState
    val state: PlayingState? get() = playingState
    fun isPlaying(): Boolean = playingState?.isPlaying == true
    fun playState(): PlayingState? = playingState
    fun currentState(): PlayingState? = playingState
    fun current(): PlayingState? = playingState
    fun progress(): PlayProgress? = progress
}

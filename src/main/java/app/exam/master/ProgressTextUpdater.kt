/*
 * Flow collector that, for each emitted index, pauses any current player on the main context, then
 * writes a one-based label.
 */
package app.exam.master

import androidx.compose.runtime.MutableState
import app.exoplayer.ForwardingExoPlayer
import app.ui.extensions.withMainContext
import kotlinx.coroutines.flow.FlowCollector

class ProgressTextUpdater(
    private val textState: MutableState<String>,
    private val prefix: String,
    private val maxCount: Int,
    private val playerState: MutableState<ForwardingExoPlayer?>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        withMainContext {
            playerState.value?.pause()
        }
        // With value 0, prefix "of" and maxCount 5, the text becomes "1  of  5".
        textState.value = "${value + 1}  $prefix  $maxCount"
    }
}

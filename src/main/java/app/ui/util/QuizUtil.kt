package app.ui.util

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.withTimeoutOrNull

/** Whether [text] reads right to left (its first strong character decides). */
fun isRtl(text: String?): Boolean = uikit.isRtlText(text)

/**
 * Hold-to-act: [onPressStart] runs when a finger goes down, [onPressEnd] when it lifts or the
 * gesture is cancelled before [durationMs], and [onLongPress] once the finger has stayed down for
 * [durationMs] milliseconds.
 */
fun Modifier.longPressAction(
    durationMs: Long,
    onPressStart: () -> Unit,
    onPressEnd: () -> Unit,
    onLongPress: () -> Unit,
): Modifier = pointerInput(durationMs) {
    awaitEachGesture {
        awaitFirstDown()
        onPressStart()
        // Null when the time ran out with the finger still down.
        val released = withTimeoutOrNull(durationMs) { waitForUpOrCancellation() ?: Unit }
        if (released == null) onLongPress() else onPressEnd()
    }
}

fun Modifier.longPressAction(durationMs: Int, onPressStart: () -> Unit, onPressEnd: () -> Unit, onLongPress: () -> Unit): Modifier =
    longPressAction(durationMs.toLong(), onPressStart, onPressEnd, onLongPress)

package app.swipe

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *
 * Press and hold action (similar to long click but with more hold time)
 *
 * @param delayMillis how long to hold for
 * @param onLongPress callback when the press starts
 * @param onRelease callback when the press is released before the delay has passed
 * @param OnEnd callback when the delay has passed while still pressed
 */
@Composable
fun Modifier.longPress(
    delayMillis: Int = 3000,
    onLongPress: (() -> Unit)? = null,
    onRelease: (() -> Unit)? = null,
    OnEnd: () -> Unit
): Modifier {
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    // Shared by the timer and the release path. Whichever clears it first wins, so OnEnd and
    // onRelease never both run for one press.
    val pressed = remember { mutableStateOf(false) }
    val job: MutableState<Job?> = remember { mutableStateOf(null) }
    return this.pointerInput(Unit) {
        detectTapGestures (
            onPress = {
                pressed.value = true

                job.value?.cancel()

                job.value = scope.launch {
                    // onLongPress fires as soon as the press starts, before the hold delay.
                    onLongPress?.invoke()
                    delay(delayMillis.toLong())

                    if (pressed.value) {
                        pressed.value = false
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        OnEnd()
                    }
                }

                try {
                    // Throws if the gesture is cancelled. The finally block then clears pressed,
                    // so the timer skips OnEnd.
                    awaitRelease()

                    if (pressed.value) {
                        onRelease?.invoke()
                        pressed.value = false
                    }

                    // Stops the timer once the finger lifts, whichever callback ran.
                    job.value?.cancel()
                } finally {
                    pressed.value = false
                }
            }
        )
    }
}

// Stand-in for com.linc.audiowaveform.AudioWaveform (not served), written from the app's calls: a composable that
// draws the given amplitudes as rounded spikes across its width, the part up to progress (0..1) in progressBrush and
// the rest in waveformBrush; tapping or dragging on it reports the touched fraction through onProgressChange.
package com.linc.audiowaveform

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp

@Composable
fun AudioWaveform(
    modifier: Modifier = Modifier,
    waveformBrush: Brush,
    progressBrush: Brush,
    spikeWidth: Dp,
    spikePadding: Dp,
    progress: Float,
    amplitudes: List<Int>,
    onProgressChange: (Float) -> Unit
) {
    val onChange = rememberUpdatedState(onProgressChange)
    Canvas(
        modifier = modifier
            .pointerInput(Unit) {
                detectTapGestures { onChange.value((it.x / size.width).coerceIn(0f, 1f)) }
            }
            .pointerInput(Unit) {
                detectHorizontalDragGestures { change, _ -> onChange.value((change.position.x / size.width).coerceIn(0f, 1f)) }
            }
    ) {
        val spike = spikeWidth.toPx()
        val step = spike + spikePadding.toPx()
        val count = if (step > 0f) (size.width / step).toInt() else 0
        if (count == 0 || amplitudes.isEmpty()) return@Canvas
        val loudest = amplitudes.maxOrNull()?.takeIf { it > 0 } ?: 1
        // Each spike shows the loudest amplitude of its share of the list.
        val heights = List(count) { index ->
            val from = index * amplitudes.size / count
            val to = ((index + 1) * amplitudes.size / count).coerceAtLeast(from + 1).coerceAtMost(amplitudes.size)
            val amplitude = (from until to).maxOfOrNull { amplitudes[it] } ?: 0
            (amplitude.toFloat() / loudest * size.height).coerceAtLeast(spike)
        }
        val split = size.width * progress.coerceIn(0f, 1f)
        fun drawSpikes(brush: Brush) = heights.forEachIndexed { index, height ->
            drawRoundRect(
                brush = brush,
                topLeft = Offset(index * step, (size.height - height) / 2),
                size = Size(spike, height),
                cornerRadius = CornerRadius(spike / 2, spike / 2)
            )
        }
        clipRect(right = split) { drawSpikes(progressBrush) }
        clipRect(left = split) { drawSpikes(waveformBrush) }
    }
}

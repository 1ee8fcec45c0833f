/*
 * Wraps content in a full-width black backdrop that can be dragged vertically, with the inner
 * content following the drag and pinch-zoomable. The outer Box stores its measured height in
 * offsetPx and turns it into three anchors. AnchoredDraggableState tracks the drag, and the inner
 * Box reads its offset to move the content. One LaunchedEffect turns that offset into the
 * backdrop's alpha. Once the state settles on either off-screen anchor, a second effect calls
 * onDismiss and dragging is switched off.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.swipe

import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable
import kotlin.math.abs

@Composable
fun SwipeableScreen(
    onDismiss: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    val density = LocalDensity.current
    val offsetPx = remember { mutableIntStateOf(0) }
    val alpha = remember { mutableFloatStateOf(1f) }
    // A released drag moves on to the next anchor only past 80% of the distance to it, or when
    // flung faster than 100 dp per second; the snap to an anchor takes 800 ms.
    val state = remember {
        AnchoredDraggableState(
            initialValue = DismissValue.Settled,
            positionalThreshold = { it * 0.8f },
            velocityThreshold = { with(density) { 100.dp.toPx() } },
            snapAnimationSpec = tween(durationMillis = 800),
            decayAnimationSpec = exponentialDecay(),
            confirmValueChange = { true }
        )
    }

    // Fade the background as the content is dragged away from the center
    LaunchedEffect(state.offset, offsetPx.intValue) {
        // Floored at 1 so the division is defined while the height is still 0. With a height of
        // 1000 px, the alpha is 0.8 at rest, 0.3 at a 500 px drag and 0 from 800 px in either
        // direction.
        val maxOffset = maxOf(1, offsetPx.intValue).toFloat()
        alpha.floatValue = (0.8f - abs(state.offset) / maxOffset)
            .coerceIn(0f, 1f)
    }

    // Keyed on currentValue, so onDismiss runs when the state reaches either end anchor, not while
    // the content is still moving.
    LaunchedEffect(state.currentValue) {
        when (state.currentValue) {
            DismissValue.StartToEnd,
            DismissValue.EndToStart -> onDismiss()
            DismissValue.Settled -> Unit
        }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.Black.copy(
                    alpha = alpha.floatValue
                )
            )
            .onSizeChanged { size ->
                offsetPx.intValue = size.height
                // The end anchors sit one full height above and below the rest position, so a
                // dismissal moves the content fully out of the box.
                state.updateAnchors(
                    DraggableAnchors {
                        DismissValue.Settled at 0f
                        DismissValue.StartToEnd at -size.height.toFloat()
                        DismissValue.EndToStart at size.height.toFloat()
                    }
                )
            }
            .anchoredDraggable(
                state = state,
                orientation = Orientation.Vertical,
                enabled = state.currentValue == DismissValue.Settled
            ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .zoomable(
                    zoomState = rememberZoomState(),
                    enableOneFingerZoom = false
                )
                .offset {
                    IntOffset(
                        x = 0,
                        y = state.requireOffset().toInt()
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            content()
        }

    }
}

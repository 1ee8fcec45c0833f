/*
 * Supports long-press drag and drop in Compose. DragContainer remembers one DragState, hands it to
 * descendants through dragStateLocal, and draws a floating copy of the dragged content above its
 * children while a drag runs. Each DragTarget, on a long-press drag, writes its payload, its
 * content and its starting window position into that shared state, then adds every drag delta to
 * pressOffset. The overlay sits at dragOffset plus pressOffset, and ending or cancelling the drag
 * clears isDragging and resets pressOffset.
 */
package app.dragdrop

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import app.logging.Logger

/**
 * Supplies the state wherever no DragContainer above provides one.
 */
val dragStateLocal = compositionLocalOf {
    DragState()
}

@Composable
fun DragContainer(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // Remembered so the same instance survives recomposition and every DragTarget inside content
    // shares it.
    val dragState = remember {
        DragState()
    }
    CompositionLocalProvider(
        dragStateLocal provides dragState,
        LocalLayoutDirection provides LayoutDirection.Ltr,
    ) {
        Box(modifier = modifier.fillMaxWidth()) {
            content()
            // Composed after content so the overlay draws on top, and it leaves composition once
            // dragging stops.
            if (dragState.isDragging) {
                // Because it is remembered inside this branch, the size starts again at zero for
                // each new drag.
                var targetSize by remember {
                    mutableStateOf(IntSize.Zero)
                }
                Logger.d(
                    "drag position:${dragState.dragOffset}, offset:${dragState.pressOffset}, targetSize:$targetSize"
                )
                // Draws the dragged content centered on the pointer, hidden until its size is known.
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            val position = dragState.dragOffset + dragState.pressOffset
                            alpha = if (targetSize == IntSize.Zero) 0f else 0.8f
                            // Example: a position of (300, 400) and a size of 100×60 give a
                            // translation of (250, 370), which puts the content's centre on the
                            // position.
                            translationX = position.x - targetSize.width / 2
                            translationY = position.y - targetSize.height / 2
                        }
                        .onGloballyPositioned { coordinates ->
                            targetSize = coordinates.size
                        }
                ) {
                    dragState.draggableContent?.invoke()
                }
            }
        }
    }
}

@Composable
fun DragTarget(
    payload: Any?,
    content: @Composable () -> Unit,
) {
    // Holds the target's top-left corner in window coordinates and is refreshed on every
    // placement.
    var targetSize by remember {
        mutableStateOf(Offset.Zero)
    }
    val dragState = dragStateLocal.current
    // pointerInput(Unit) never restarts its gesture block, so these wrappers let that block read
    // the latest payload and content.
    val currentPayload by rememberUpdatedState(payload)
    val currentContent by rememberUpdatedState(content)
    Box(
        modifier = Modifier
            .onGloballyPositioned { coordinates ->
                targetSize = coordinates.localToWindow(Offset.Zero)
            }
            .pointerInput(Unit) {
                // Example: a target at (20, 100) pressed at (30, 10) starts with dragOffset (50,
                // 110). Drags totalling (0, 40) then move the overlay to (50, 150).
                detectDragGesturesAfterLongPress(
                    onDragStart = { offset ->
                        dragState.payload = currentPayload
                        dragState.isDragging = true
                        dragState.dragOffset = targetSize + offset
                        dragState.draggableContent = currentContent
                    },
                    onDragEnd = {
                        dragState.isDragging = false
                        dragState.pressOffset = Offset.Zero
                    },
                    onDragCancel = {
                        dragState.pressOffset = Offset.Zero
                        dragState.isDragging = false
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragState.pressOffset += Offset(dragAmount.x, dragAmount.y)
                    },
                )
            }
    ) {
        content()
    }
}

package app.dragdrop

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * The Kotlin of DropContainerKt.java (compiled Compose output): shown while a drag runs or after a
 * drop inside its bounds; [content] gets the dragged payload while the drag is over it (else null),
 * and [onHover] hears (inside bounds, dragging) on each composition.
 */
@Composable
fun DropContainer(
    modifier: Modifier,
    onHover: (Boolean, Boolean) -> Unit,
    content: @Composable BoxScope.(Any?) -> Unit,
) {
    val dragState = dragStateLocal.current
    val press = dragState.pressOffset
    val drag = dragState.dragOffset
    var inBounds by remember { mutableStateOf(false) }
    var dropped by remember { mutableStateOf(false) }
    // A drag released inside the bounds counts as a drop.
    if (inBounds && !dragState.isDragging) dropped = true
    AnimatedVisibility(
        visible = dragState.isDragging || dropped,
        enter = fadeIn() + scaleIn(),
        exit = fadeOut() + scaleOut(),
    ) {
        Box(modifier.onGloballyPositioned { inBounds = it.boundsInWindow().contains(drag + press) }) {
            val payload = if (inBounds) dragState.payload else null
            onHover(inBounds, dragState.isDragging)
            content(payload)
        }
    }
}

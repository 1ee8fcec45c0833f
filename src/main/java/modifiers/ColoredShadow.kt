/*
 * Paints the element's bounds with a transparent paint that carries a shadow layer, so only the
 * blurred, offset shadow shows behind the content.
 */
package modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/** A shadow of [color] under the element's bounds, moved by [offset] and blurred by [blurRadius]. */
fun Modifier.coloredShadow(color: Color, offset: DpOffset = DpOffset(0.dp, 0.dp), blurRadius: Dp = 6.dp) =
    drawBehind {
        val paint = android.graphics.Paint().apply {
            // Without the transparent fill the rectangle itself would cover the shadow; the Dp
            // values become pixels at draw time.
            this.color = android.graphics.Color.TRANSPARENT
            setShadowLayer(blurRadius.toPx(), offset.x.toPx(), offset.y.toPx(), color.toArgb())
        }
        drawIntoCanvas { it.nativeCanvas.drawRect(0f, 0f, size.width, size.height, paint) }
    }

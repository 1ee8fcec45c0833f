/*
 * Compose shape that fills a pie slice of the circle circumscribing its bounds, or the whole
 * circle when fraction is 1.
 */
package app.ui.shape

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.pow
import kotlin.math.sqrt

class SemicircleShape(private val fraction: Float) : Shape {

  override fun createOutline(
    size: Size,
    layoutDirection: LayoutDirection,
    density: Density
  ): Outline {

    // Diameter of the circle that circumscribes the bounds
    val length =
      sqrt(
        (size.width.toDouble().pow(2) + size.height.toDouble().pow(2))
      ).toFloat()

    // The offsets centre the circle on the bounds; for example, 300 by 400 gives length 500 and
    // offsets -100 and -50, so the circle overflows the box.
    val offsetX = (size.width - length) / 2f
    val offsetY = (size.height - length) / 2f

    val borderPath = Path()

    if (fraction == 1f) {
      borderPath.addOval(
        Rect(
          left = offsetX,
          top = offsetY,
          right = offsetX + length,
          bottom = offsetY + length
        )
      )
    } else {
      // Pie slice from the centre, sweeping the given fraction of a full turn
      borderPath.moveTo(size.width * 0.5f, size.height * 0.5f)

      // With forceMoveTo false, a line runs from the centre to the arc start at the right edge;
      // 0.5 sweeps clockwise through the bottom, giving the lower half.
      borderPath.arcTo(
        Rect(
          left = offsetX,
          top = offsetY,
          right = offsetX + length,
          bottom = offsetY + length
        ),
        startAngleDegrees = 0f,
        sweepAngleDegrees = 360f * fraction,
        forceMoveTo = false
      )
    }

    return Outline.Generic(borderPath)
  }

  /**
   * Equality and hash depend only on fraction, so instances with the same fraction compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SemicircleShape

    if (fraction != other.fraction) return false

    return true
  }

  override fun hashCode(): Int {
    return fraction.hashCode()
  }
}

/*
 * Draws an icon that morphs between a play triangle and a pause sign by interpolating path nodes
 * point by point. Each icon is split into two four-point polygons with the same sequence of node
 * types, so the top triangle half can turn into the top bar and the bottom half into the bottom
 * bar. animatePathAsState tracks a start path, a target path and a fraction from 0 to 1, and it
 * rebuilds the interpolated node list whenever any of these changes. rememberPlayPauseVector runs
 * two of these animations plus a rotation, and it feeds their values into one vector painter.
 */
package app.ui.vector

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.Group
import androidx.compose.ui.graphics.vector.Path
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.PathNode.*
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp

/**
 * Upper half of the play triangle, in the 128 by 128 viewport. The last point is repeated at (100,
 * 64) so that the path has M, three L and Z nodes, which matches the node layout of the pause bar
 * it morphs into.
 */
private val playTopPath = PathParser()
    .parsePathString("M 44 32 L 44 64 L 100 64 L 100 64 Z")
    .toNodes()

/**
 * Mirror of the upper half across y = 64. It also has five nodes, with the tip at (100, 64)
 * repeated.
 */
private val playBottomPath = PathParser()
    .parsePathString("M 44 96 L 44 64 L 100 64 L 100 64 Z")
    .toNodes()

/**
 * Drawn as a horizontal bar, from x 32 to 96 and y 40 to 56. The 90 degree rotation applied while
 * playing turns it upright.
 */
private val pauseTopBar = PathParser()
    .parsePathString("M 32 40 L 32 56  L 96 56 L 96 40 Z")
    .toNodes()

/**
 * Second horizontal bar, from y 72 to 88. It has the same M, L, L, L, Z layout as the play halves.
 */
private val pauseBottomBar = PathParser()
    .parsePathString("M 32 88 L 32 72 L 96 72 L 96 88 Z")
    .toNodes()

// Morphs from the previously shown path to the new one whenever [path] changes.
@Composable
fun animatePathAsState(
    path: List<PathNode>,
    animationSpec: AnimationSpec<Float> = tween(250, easing = LinearEasing)
): State<List<PathNode>> {
    // Start of the current morph. After the first composition it is only written inside the
    // effect.
    val pathPrevious = remember { mutableStateOf(path) }
    // Path the morph is heading toward, as opposed to the path argument, which can already be
    // newer.
    val pathTargetTemp = remember { mutableStateOf(path) }

    // Progress of the morph, where 0 is the start path and 1 is the target path.
    val animationFraction = remember { Animatable(0f) }
    // A new path value cancels the running coroutine, which stops the previous animation where it
    // is.
    LaunchedEffect(path) {
        // Read before it is overwritten, so this still holds the target of the interrupted
        // animation.
        val pathTarget = pathTargetTemp.value

        // This is true on the first run, because both states were seeded with path, so no
        // animation starts.
        if (pathTarget == path) {
            return@LaunchedEffect
        }

        // The new start is the frame currently on screen, so a toggle halfway through does not
        // jump. For example, at fraction 0.4 a point moving from x 44 to 32 restarts from 39.2. If
        // the shapes differ, it starts from the old target.
        val previous = if (pathsHaveSameShape(pathPrevious.value, pathTarget)) {
            interpolatePaths(pathPrevious.value, pathTarget, animationFraction.value)
        } else {
            pathTarget
        }

        // The start is written before the target, because the derived state below pairs these two
        // values.
        pathPrevious.value = previous

        pathTargetTemp.value = path

        // The fraction is reset after start and target are swapped, so the frames run from 0 again
        // along the new pair.
        animationFraction.snapTo(0f)
        animationFraction.animateTo(
            targetValue = 1f,
            animationSpec = animationSpec,
        )
    }


    // The derived state recomputes whenever start, target or fraction changes. When the shapes
    // differ it returns the target as is, with no morph.
    return remember {
        derivedStateOf {
            if (pathsHaveSameShape(pathPrevious.value, pathTargetTemp.value)) {
                interpolatePaths(pathPrevious.value, pathTargetTemp.value, animationFraction.value)
            } else {
                pathTargetTemp.value
            }
        }
    }
}

/**
 * This check decides whether interpolatePaths may run. It requires equal length and the same node
 * class at each index. Coordinates are not compared.
 */
fun pathsHaveSameShape(from: List<PathNode>, to: List<PathNode>): Boolean {
    if (from.size != to.size) return false

    for (i in from.indices) {
        // Close is an object and the others are classes, so comparing their runtime classes works
        // for every node kind.
        if (from[i]::class != to[i]::class) {
            return false
        }
    }
      return true
}

/**
 * Each case casts stop to the type of start. This only succeeds when pathsHaveSameShape has
 * already matched the two lists.
 */
private fun interpolateNode(start: PathNode, stop: PathNode, fraction: Float): PathNode {
    return when (start) {
        // Close has no coordinates, so it is returned unchanged.
        Close -> {
            // A stop of a different node type fails this cast with a ClassCastException.
            stop as Close
            start
        }

        is RelativeMoveTo -> {
            stop as RelativeMoveTo
            RelativeMoveTo(
                lerp(start.dx, stop.dx, fraction),
                lerp(start.dy, stop.dy, fraction)
            )
        }

        is MoveTo -> {
            stop as MoveTo
            MoveTo(lerp(start.x, stop.x, fraction), lerp(start.y, stop.y, fraction))
        }

        is RelativeLineTo -> {
            stop as RelativeLineTo
            RelativeLineTo(
                lerp(start.dx, stop.dx, fraction),
                lerp(start.dy, stop.dy, fraction)
            )
        }

        is LineTo -> {
            stop as LineTo
            LineTo(lerp(start.x, stop.x, fraction), lerp(start.y, stop.y, fraction))
        }

        is RelativeHorizontalTo -> {
            stop as RelativeHorizontalTo
            RelativeHorizontalTo(
                lerp(start.dx, stop.dx, fraction)
            )
        }

        is HorizontalTo -> {
            stop as HorizontalTo
            HorizontalTo(lerp(start.x, stop.x, fraction))
        }

        is RelativeVerticalTo -> {
            stop as RelativeVerticalTo
            RelativeVerticalTo(
                lerp(start.dy, stop.dy, fraction)
            )
        }

        is VerticalTo -> {
            stop as VerticalTo
            VerticalTo(lerp(start.y, stop.y, fraction))
        }

        is RelativeCurveTo -> {
            stop as RelativeCurveTo
            RelativeCurveTo(
                lerp(start.dx1, stop.dx1, fraction),
                lerp(start.dy1, stop.dy1, fraction),
                lerp(start.dx2, stop.dx2, fraction),
                lerp(start.dy2, stop.dy2, fraction),
                lerp(start.dx3, stop.dx3, fraction),
                lerp(start.dy3, stop.dy3, fraction)
            )
        }

        is CurveTo -> {
            stop as CurveTo
            CurveTo(
                lerp(start.x1, stop.x1, fraction),
                lerp(start.y1, stop.y1, fraction),
                lerp(start.x2, stop.x2, fraction),
                lerp(start.y2, stop.y2, fraction),
                lerp(start.x3, stop.x3, fraction),
                lerp(start.y3, stop.y3, fraction)
            )
        }

        is RelativeReflectiveCurveTo -> {
            stop as RelativeReflectiveCurveTo
            RelativeReflectiveCurveTo(
                lerp(start.dx1, stop.dx1, fraction),
                lerp(start.dy1, stop.dy1, fraction),
                lerp(start.dx2, stop.dx2, fraction),
                lerp(start.dy2, stop.dy2, fraction)
            )
        }

        is ReflectiveCurveTo -> {
            stop as ReflectiveCurveTo
            ReflectiveCurveTo(
                lerp(start.x1, stop.x1, fraction),
                lerp(start.y1, stop.y1, fraction),
                lerp(start.x2, stop.x2, fraction),
                lerp(start.y2, stop.y2, fraction)
            )
        }

        is RelativeQuadTo -> {
            stop as RelativeQuadTo
            RelativeQuadTo(
                lerp(start.dx1, stop.dx1, fraction),
                lerp(start.dy1, stop.dy1, fraction),
                lerp(start.dx2, stop.dx2, fraction),
                lerp(start.dy2, stop.dy2, fraction)
            )
        }

        is QuadTo -> {
            stop as QuadTo
            QuadTo(
                lerp(start.x1, stop.x1, fraction),
                lerp(start.y1, stop.y1, fraction),
                lerp(start.x2, stop.x2, fraction),
                lerp(start.y2, stop.y2, fraction)
            )
        }

        is RelativeReflectiveQuadTo -> {
            stop as RelativeReflectiveQuadTo
            RelativeReflectiveQuadTo(
                lerp(start.dx, stop.dx, fraction),
                lerp(start.dy, stop.dy, fraction)
            )
        }

        is ReflectiveQuadTo -> {
            stop as ReflectiveQuadTo
            ReflectiveQuadTo(
                lerp(start.x, stop.x, fraction),
                lerp(start.y, stop.y, fraction)
            )
        }

        is RelativeArcTo -> {
            TODO("Support for RelativeArcTo not implemented yet")
        }

        is ArcTo -> {
            TODO("Support for ArcTo not implemented yet")
        }
    }
}

/**
 * The result has the size of from, and it reads to by the same index, so to must be at least as
 * long.
 */
private fun interpolatePaths(
    from: List<PathNode>,
    to: List<PathNode>,
    fraction: Float
): List<PathNode> {
    return from.mapIndexed { i, node ->
        interpolateNode(node, to[i], fraction)
    }
}

/**
 * The composable returns a painter whose two paths and rotation animate whenever isPlaying
 * changes. All three animations use the same spec.
 */
@Composable
fun rememberPlayPauseVector(
    isPlaying: Boolean,
    size: DpSize = DpSize(24.dp, 24.dp),
    animationSpec: AnimationSpec<Float> = tween(150, easing = LinearEasing)
): VectorPainter {
    // When playing, the pause bars are the target, and the triangle halves are the target
    // otherwise.
    val firstPathToAnimate = if (isPlaying) pauseTopBar else playTopPath
    val secondPathToAnimate =if (isPlaying) pauseBottomBar else playBottomPath

    val firstPathResult = animatePathAsState(
        firstPathToAnimate,
        animationSpec
    )

    val secondPathResult = animatePathAsState(
        secondPathToAnimate,
        animationSpec
    )

    // With zero rotation the play triangle points right. At 90 degrees the horizontal bars stand
    // upright, as in a pause sign.
    val rotation = animateFloatAsState(
        targetValue = if (isPlaying) 90f else 0f,
        animationSpec = animationSpec
    )

    // The viewport is 128 units on each side, which is the coordinate space of the path strings
    // above. The pivot at 64, 64 rotates the icon about its center.
    return rememberVectorPainter(
        defaultWidth = size.width,
        defaultHeight = size.height,
        viewportWidth = 128f,
        viewportHeight = 128f,
        name = "animated_play_pause_vector",
        autoMirror = false
    ) { _, _ ->
        Group(
            name = "groupPlayPause",
            rotation = rotation.value,
            pivotX = 64f,
            pivotY = 64f,
            scaleX = 1f,
            scaleY = 1f,
        ) {
            // The stroke and fill use the same color. The 5 unit stroke widens each polygon
            // slightly past its points.
            Group(name = "group1") {
                Path(
                    pathData = firstPathResult.value,
                    name = "play1",
                    stroke = SolidColor(MaterialTheme.colorScheme.onSurface),
                    fill = SolidColor(MaterialTheme.colorScheme.onSurface),
                    strokeLineWidth = 5f,
                    pathFillType = PathFillType.NonZero,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter
                )
            }
            Group(name = "group2") {
                Path(
                    pathData = secondPathResult.value,
                    stroke = SolidColor(MaterialTheme.colorScheme.onSurface),
                    fill = SolidColor(MaterialTheme.colorScheme.onSurface),
                    strokeLineWidth = 5f,
                    name = "play2",
                    pathFillType = PathFillType.NonZero,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter
                )
            }
        }

    }
}

package app.ui.general

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.data2.ResourceIds
import app.ui.common.ErrorUI
import com.norletor.mahak.core.data.model.FetchState
import java.text.SimpleDateFormat
import res.ids.DrawableIds

// Kotlin sources of the compiled composables of this package that the payment screens call
// (AnimatedVisibilityKt, DashedHorizontalDividerKt, FetchStateUIKt, LmsToolbarKt, LoadingKt), written from their callers.

/** A dashed horizontal line as wide as its parent and [dashHeight] high. */
@Composable
fun DashedHorizontalDivider(
    modifier: Modifier = Modifier,
    dashLength: Dp = 2.dp,
    dashHeight: Dp = 1.dp,
    gapLength: Dp = 5.dp,
    color: Color = MaterialTheme.colorScheme.outline,
    phase: Float = 0f,
) {
    Canvas(modifier.fillMaxWidth().height(dashHeight)) {
        drawLine(
            color = color,
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            strokeWidth = dashHeight.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx()), phase),
        )
    }
}

/**
 * A grid of [rowCount] lines of [columnCount] cells; [content] draws the cell of column (first
 * argument) and line (second argument). The columns share the width equally.
 */
@Composable
fun Table(
    modifier: Modifier = Modifier,
    columnCount: Int,
    rowCount: Int,
    horizontalSpace: Dp = 0.dp,
    verticalSpace: Dp = 0.dp,
    content: @Composable (column: Int, row: Int) -> Unit,
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(verticalSpace)) {
        for (row in 0 until rowCount) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(horizontalSpace)) {
                for (column in 0 until columnCount) {
                    Box(Modifier.weight(1f)) { content(column, row) }
                }
            }
        }
    }
}

/** A 32dp progress circle. */
@Composable
fun LoadingUI(modifier: Modifier = Modifier) {
    CircularProgressIndicator(Modifier.size(32.dp).then(modifier))
}

/**
 * Shows the fetch state (no connection, loading, or the error's message) in the middle of the box,
 * but only while [isEmpty] holds: once there is data, every state shows nothing.
 */
@Composable
fun BoxScope.FetchStateUI(fetchState: State<Any?>, isEmpty: State<Boolean>) {
    AnimatedContent(fetchState.value, Modifier.align(Alignment.Center), label = "FetchStateUI") { state ->
        when (state) {
            is FetchState.NoConnection -> if (isEmpty.value) ErrorUI(text = stringResource(ResourceIds.noConnectionMessage))
            is FetchState.Loading -> if (isEmpty.value) LoadingUI()
            is FetchState.Error -> if (isEmpty.value) state.message?.let { ErrorUI(text = it) }
            else -> {}
        }
    }
}

/**
 * A 52dp bar with the exit icon, and a shadow strip under it. While [remaining] (e.g. the scroll
 * offset) is above zero, or not given, the bar's background and the 5dp shadow show; at zero both
 * fade out.
 */
@Composable
fun LmsToolbar(remaining: State<Int>?, exit: () -> Unit) {
    val raised = remaining == null || remaining.value > 0
    val shadowHeight by animateDpAsState(if (raised) 5.dp else 0.dp, tween(20), label = "shadow")
    val backgroundAlpha by animateFloatAsState(if (raised) 1f else 0f, label = "background")
    val padding = 8.dp
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().height(52.dp)
                .background(MaterialTheme.colorScheme.surface.copy(alpha = backgroundAlpha))
                .padding(horizontal = padding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painterResource(DrawableIds.exitIcon), null,
                Modifier.clip(CircleShape).clickable(onClick = exit).padding(padding),
            )
        }
        Spacer(
            Modifier.fillMaxWidth().height(shadowHeight)
                .background(Brush.verticalGradient(listOf(Color.Black, Color.Transparent)), alpha = 0.12f)
        )
    }
}

/** The clock format ("H:mm", Latin digits) the order screens print beside a date. */
val relativeTimeFormatter: SimpleDateFormat get() = RelativeTimeFormatter.getFormatter()

/**
 * A page that comes in fading (600 ms) and sliding from 98% of its width, and leaves fading
 * (250 ms) and sliding 4% of its width.
 */
@Composable
fun AnimatedPageVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    label: String = "AnimatedPageVisibility",
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    AnimatedVisibility(
        visible, modifier,
        fadeIn(tween(600)) + slideInHorizontally { (it * 0.98f).toInt() },
        fadeOut(tween(250)) + slideOutHorizontally { (it * 0.04f).toInt() },
        label, content,
    )
}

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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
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
import app.data.ResourceIds
import app.payment.theme.DisabledColor
import app.ui.common.ErrorUI
import com.norletor.mahak.core.data.model.FetchState
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch
import res.ids.DrawableIds

// Kotlin sources of the compiled composables of this package that the payment screens call
// (AnimatedVisibilityKt, ButtonUIKt, DashedHorizontalDividerKt, FetchStateUIKt, LmsToolbarKt,
// LoadingKt) and the alert sheet the discount sheet opens, written from their callers.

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
 * but only while [dataIsEmpty] holds: once there is data, every state shows nothing.
 */
@Composable
fun BoxScope.FetchStateUI(fetchState: State<Any?>, dataIsEmpty: State<Boolean>) {
    AnimatedContent(fetchState.value, Modifier.align(Alignment.Center), label = "FetchStateUI") { state ->
        when (state) {
            is FetchState.NoConnection -> if (dataIsEmpty.value) ErrorUI(text = stringResource(ResourceIds.noConnectionMessage))
            is FetchState.Loading -> if (dataIsEmpty.value) LoadingUI()
            is FetchState.Error -> if (dataIsEmpty.value) state.message?.let { ErrorUI(text = it) }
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

/** The sheet's full-width action button; while [loading] it shows a progress circle instead of [text]. */
@Composable
fun ButtonUI(text: String, enabled: Boolean = true, loading: Boolean = false, onClick: () -> Unit) {
    Button(
        onClick, Modifier.fillMaxWidth().height(48.dp), enabled = enabled,
        colors = ButtonDefaults.buttonColors(disabledContainerColor = DisabledColor),
    ) {
        if (loading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        else Text(text)
    }
}

/**
 * A bottom sheet with [icon] on top (a tap on it closes the sheet), then [content] and [buttons].
 * When not [cancelable], the back key and a tap outside leave it open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertSheet(
    icon: Int? = null,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    cancelable: Boolean = true,
    buttons: @Composable () -> Unit = {},
) {
    val scope = rememberCoroutineScope()
    ModalBottomSheet({ if (cancelable) onDismissRequest() else scope.launch { sheetState.show() } }, modifier, sheetState) {
        Column(
            Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            icon?.let { Image(painterResource(it), null, Modifier.clip(CircleShape).clickable(onClick = onDismissRequest)) }
            content()
            buttons()
        }
    }
}

package app.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.data.ResourceIds
import app.ui.common.ErrorUI
import app.ui.general.LoadingUI
import com.norletor.mahak.core.data.model.FetchState

// Kotlin source of the compiled BorderKt and ProgressIndicators of this package, and the fetch
// state view of the lecture list, written from their callers.

/** Draws a filled rounded rectangle (20dp corners) in [color] behind the content, around [padding]. */
fun Modifier.drawBorder(color: Color, padding: PaddingValues = PaddingValues(2.dp, 2.dp, 2.dp, 6.dp)): Modifier =
    drawBehind {
        val radius = 20.dp.toPx()
        drawRoundRect(color, cornerRadius = CornerRadius(radius, radius))
    }.padding(padding)

/** The loading view for Loading, the error's message for Error and NoConnection, and [content] once loaded. */
@Composable
fun FetchStateUI(fetchState: FetchState, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier) {
        when (fetchState) {
            is FetchState.Loading -> LoadingUI()
            is FetchState.Error -> fetchState.message?.let { ErrorUI(text = it) }
            is FetchState.NoConnection -> ErrorUI(text = stringResource(ResourceIds.noConnectionMessage))
            is FetchState.Success -> content()
            else -> {}
        }
    }
}

object ProgressIndicators {
    /** A spinning circle in the theme's primary colour. */
    @Composable
    fun circularProgress(modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.primary) =
        CircularProgressIndicator(modifier, color = color, strokeWidth = 2.dp)

    /** A circle filled to [progress] (0 to 1). */
    @Composable
    fun determinateCircularProgress(progress: () -> Float, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.primary) =
        CircularProgressIndicator(progress, modifier, color = color, strokeWidth = 2.dp)
}

/** Kotlin source of the compiled LmsTextField: a text field with [label] as its floating label. */
@Composable
fun LmsTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: androidx.compose.ui.text.TextStyle = androidx.compose.ui.text.TextStyle.Default,
    label: String? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    androidx.compose.material3.TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        label = label?.let { { androidx.compose.material3.Text(it) } },
        maxLines = maxLines
    )
}

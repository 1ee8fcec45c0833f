package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Kotlin source of the compiled LabelText (LabelText.java) and the empty-list placeholder of the
// lecture list, written from their callers.

/**
 * A small rounded label: the surface colours, or the primary ones while [selected]. With
 * [onClick] it is tappable while [enabled].
 */
@Composable
fun LabelText(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    small: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val colors = MaterialTheme.colorScheme
    Text(
        text,
        modifier
            .background(if (selected) colors.primary else colors.surfaceVariant, RoundedCornerShape(8.dp))
            .then(if (onClick != null) Modifier.clickable(enabled = enabled, onClick = onClick) else Modifier)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = if (selected) colors.onPrimary else colors.onSurfaceVariant,
        style = if (small) MaterialTheme.typography.labelSmall else MaterialTheme.typography.labelMedium,
        maxLines = 1
    )
}

/** Shown in place of a list that came back empty. */
@Composable
fun EmptyUI(modifier: Modifier = Modifier) {
    Text(
        androidx.compose.ui.res.stringResource(com.norletor.mahak.R.string.empty_list),
        modifier.padding(24.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

/** The fetch state view (app.dialog.FetchStateUI) as the master course page calls it, with a [label] for tools. */
@Composable
fun FetchStateUI(fetchState: com.norletor.mahak.core.data.model.FetchState, modifier: Modifier = Modifier, @Suppress("UNUSED_PARAMETER") label: String,
                 content: @Composable () -> Unit) = app.dialog.FetchStateUI(fetchState, modifier, content)

package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.DrawableRes

/**
 * Kotlin source of the compiled Toolbar: a 56dp bar in [containerColor] with the back icon, which
 * runs [landscape] (the lecture player's collapse), and the [title] when there is one, then
 * [endViewContent]; raised 5dp once [scrollValue] (the content's scroll offset) is above 0.
 */
@Composable
fun Toolbar(
    modifier: Modifier = Modifier,
    title: String? = null,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    scrollValue: State<Int>? = null,
    endViewContent: @Composable RowScope.() -> Unit = {},
    landscape: () -> Unit,
) {
    Row(
        modifier.shadow(if ((scrollValue?.value ?: 0) > 0) 5.dp else 0.dp).fillMaxWidth().height(56.dp).background(containerColor).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = landscape) {
            Icon(painterResource(DrawableRes.backIcon), null, tint = contentColor)
        }
        title?.let { Text(it, color = contentColor, style = MaterialTheme.typography.titleMedium, maxLines = 1) }
        endViewContent()
    }
}

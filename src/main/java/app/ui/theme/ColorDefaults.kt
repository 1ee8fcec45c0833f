package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Default colours of the compose screens, written from their callers. */
object ColorDefaults {
    /** The tint of a list item's action icons (e.g. edit). */
    @Composable
    fun iconColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant
}

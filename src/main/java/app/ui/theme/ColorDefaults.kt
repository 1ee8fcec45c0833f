package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Default colours of the compose screens, written from their callers. */
object ColorDefaults {
    /** The tint of a list item's action icons (e.g. edit). */
    @Composable
    fun iconColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant

    /** The tint of a lecture's attachment icons. */
    val iconTint: Color @Composable get() = iconColor()

    /** The outline of the chapter whose lecture is playing. */
    val playingBorder: Color @Composable get() = MaterialTheme.colorScheme.primary

    /** The fill of a chapter card under its image. */
    val cardBackground: Color @Composable get() = MaterialTheme.colorScheme.surfaceVariant

    /** The colour of a passed exam. */
    val success = Color(0xFF4CAF50)
}

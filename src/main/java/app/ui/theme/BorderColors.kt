package app.ui.theme

import androidx.compose.ui.graphics.Color

/** Compose colour of the thin outlines (timers, fields), as R.color.divider. */
val BorderColor = Color(0xFFDDDDDD)

/** Outline of the selected row in a pick list (e.g. the session to terminate): the theme's primary. */
val SelectedItemBorder: Color
    @androidx.compose.runtime.Composable get() = androidx.compose.material3.MaterialTheme.colorScheme.primary

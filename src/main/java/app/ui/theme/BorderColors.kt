package app.ui.theme

import androidx.compose.ui.graphics.Color

/** Compose colour of the thin outlines (timers, fields), as R.color.divider. */
val BorderColor = Color(0xFFDDDDDD)

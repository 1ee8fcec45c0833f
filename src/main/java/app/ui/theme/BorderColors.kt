package app.ui.theme

import androidx.compose.ui.graphics.Color

/** Compose colour of the thin outlines (timers, fields), as R.color.divider. */
val BorderColor = Color(0xFFDDDDDD)

/** Compose colour of a product's description text: a mid grey that stays readable on the light background. */
val DescriptionTextColor = Color(0xFF666666)

/** Outline of the selected row in a pick list (e.g. the session to terminate): the theme's primary. */
val SelectedItemBorder: Color
    @androidx.compose.runtime.Composable get() = androidx.compose.material3.MaterialTheme.colorScheme.primary

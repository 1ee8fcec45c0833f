package app.ui.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

/** The font family of one font resource, kept across recompositions. */
@Composable
fun rememberFontFamily(id: Int): FontFamily = remember(id) { FontFamily(Font(id)) }

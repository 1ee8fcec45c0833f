package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Compose colours of the course screens (written from their callers): the theme's primary for the
// selected lecture, grey for locked ones, the placeholder behind images that have not loaded, and
// the certificate steps (done in green, the certificate button in the accent).
val Primary: Color
    @Composable get() = MaterialTheme.colorScheme.primary
val Gray = Color(0xFF9E9E9E)
val PlaceholderColor = Color(0xFFE0E0E0)
val StepDoneColor = Color(0xFF4CAF50)
val CertificateButtonColor: Color get() = theme.AccentColor
// the same colours as the master course page names them
val ProgressColor get() = StepDoneColor
val ImagePlaceholderColor get() = PlaceholderColor
val ExamButtonColor get() = CertificateButtonColor

/** The fill behind the course screens' bars and sheets: the theme's background colour. */
@Composable
fun backgroundBrush(): androidx.compose.ui.graphics.Brush =
    androidx.compose.ui.graphics.SolidColor(MaterialTheme.colorScheme.background)

/** The app's body font (res/font/body_font). */
@Composable
fun appFontFamily(): androidx.compose.ui.text.font.FontFamily =
    androidx.compose.ui.text.font.FontFamily(androidx.compose.ui.text.font.Font(com.norletor.mahak.R.font.body_font))

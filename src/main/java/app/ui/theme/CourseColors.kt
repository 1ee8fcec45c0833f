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

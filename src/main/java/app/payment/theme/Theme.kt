/*
 * Wraps Compose content in MaterialTheme with a light or dark color scheme and PaymentTypography,
 * and sets whether status bar icons are drawn for a light background. The two schemes share every
 * listed color except tertiary, which comes from lightSurfaceTint or darkSurfaceTint.
 */
package app.payment.theme

import android.app.Activity
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.core.view.WindowCompat

@Composable
fun PaymentTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    highContrast: Boolean = true,
    lightStatusBar: Boolean = true,
    content: @Composable () -> Unit
) {
    // darkTheme defaults to the system setting, but callers can force either scheme.
    val colorScheme = if (darkTheme) DarkColors else LightColors

    val view = LocalView.current
    // isInEditMode is true when layout tooling renders the view, and the status bar call is
    // skipped there. SideEffect runs after each successful composition, so the window setting
    // follows lightStatusBar on recomposition.
    if (!view.isInEditMode) {
        SideEffect {
            applyStatusBarStyle(view, lightStatusBar)
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = PaymentTypography,
        content = content
    )
}

private fun applyStatusBarStyle(view: View, lightStatusBar: Boolean) {
    val window = (view.context as Activity).window
    WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = lightStatusBar
}

private val LightColors = lightColorScheme(
    primary = Color(0xFFE7E2D6),
    onPrimary = Color(0xFF00635D),
    primaryContainer = Color(0xFFFBF7EE),
    onPrimaryContainer = Color(0xFFA79F86),
    secondary = Color(0xFF00635D),
    onSecondary = Color.White,
    tertiary = lightSurfaceTint(),
    surface = Color.White,
    onSurface = Color(0xFF00635D),
    surfaceContainer = Color(0xFFFBF7EE),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFFE7E2D6),
    onPrimary = Color(0xFF00635D),
    primaryContainer = Color(0xFFFBF7EE),
    onPrimaryContainer = Color(0xFFA79F86),
    secondary = Color(0xFF00635D),
    onSecondary = Color.White,
    tertiary = darkSurfaceTint(),
    surface = Color.White,
    onSurface = Color(0xFF00635D),
    surfaceContainer = Color(0xFFFBF7EE),
)

package theme

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource

/**
 * The app's Compose theme: MaterialTheme with the app's colours from res (or the system's dynamic
 * colours on Android 12+ when dynamicColor is set), over a full-size box painted with [background]
 * (the scheme's background colour when null). The box keeps clear of the system bars unless a
 * caller turns that off (useSystemBars, systemBarsPadding, fullScreen or flags = false).
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    useSystemBars: Boolean = true,
    systemBarsPadding: Boolean = true,
    fullScreen: Boolean = true,
    flags: Boolean = true,
    background: Brush? = null,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        darkTheme -> appDarkColors()
        else -> appLightColors()
    }
    MaterialTheme(colorScheme = colorScheme) {
        var modifier = Modifier.fillMaxSize().background(background ?: SolidColor(colorScheme.background))
        if (useSystemBars && systemBarsPadding && fullScreen && flags) {
            modifier = modifier.systemBarsPadding()
        }
        Box(modifier) { content() }
    }
}

@Composable
private fun appLightColors(): ColorScheme = lightColorScheme(
    primary = colorResource(R.color.colorPrimary),
    onPrimary = colorResource(R.color.iconOnPrimary),
    secondary = colorResource(R.color.colorSecondary),
    tertiary = colorResource(R.color.accent),
    background = colorResource(R.color.background),
    onBackground = colorResource(R.color.text_primary),
    surface = colorResource(R.color.surface),
    onSurface = colorResource(R.color.text_primary),
    onSurfaceVariant = colorResource(R.color.text_secondary),
    outline = colorResource(R.color.divider),
    error = colorResource(R.color.errorColor),
)

@Composable
private fun appDarkColors(): ColorScheme = darkColorScheme(
    primary = colorResource(R.color.colorPrimary),
    onPrimary = colorResource(R.color.iconOnPrimary),
    secondary = colorResource(R.color.colorSecondary),
    tertiary = colorResource(R.color.accent),
    background = colorResource(R.color.reader_dark_mode_bg_color),
    onBackground = colorResource(R.color.text_primary_inverse),
    surface = colorResource(R.color.reader_dark_mode_bg_color),
    onSurface = colorResource(R.color.text_primary_inverse),
    error = colorResource(R.color.errorColor),
)

/** Backdrop of the exam screens: the page background fading into the app's background. */
@Composable
fun examBackground(): Brush = Brush.verticalGradient(
    listOf(colorResource(R.color.page_background), colorResource(R.color.background))
)

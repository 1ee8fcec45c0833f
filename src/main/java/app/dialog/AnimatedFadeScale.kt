package app.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * AnimatedVisibility that fades and scales together, with the library's default specs (Kotlin source
 * of the compiled AnimatedVisibilityKt.animatedFadeScaleVisibility; callers: the story screen).
 */
@Composable
fun AnimatedFadeScaleVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    label: String = "AnimatedFadeScaleVisibility",
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    AnimatedVisibility(visible, modifier, fadeIn() + scaleIn(), fadeOut() + scaleOut(), label, content)
}

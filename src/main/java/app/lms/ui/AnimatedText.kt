package app.lms.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * A text that animates each change of its value: the new text slides in and the old one out
 * toward the start, both over 500 ms (the Kotlin side of the compiled AnimatedTextKt, written from
 * its callers).
 */
@Composable
fun AnimatedText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    transitionSpec: AnimatedContentTransitionScope<String>.() -> ContentTransform = { slideTransition() },
    maxLines: Int = Int.MAX_VALUE,
) {
    AnimatedContent(
        targetState = text,
        transitionSpec = transitionSpec,
        contentAlignment = Alignment.Center,
        label = "AnimatedText",
    ) { target ->
        Text(target, modifier, style = style, maxLines = maxLines)
    }
}

private fun AnimatedContentTransitionScope<String>.slideTransition(): ContentTransform =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(500)) togetherWith
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(500))

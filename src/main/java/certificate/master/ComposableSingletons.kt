/*
 * Keeps composable lambdas created once, so other composables can pass them around as content.
 */
package certificate.master

import androidx.compose.runtime.Composable

object ComposableSingletons {

    val progressLambda = @Composable {
        ProgressLambda.Content()
    }

    val screenLambda = @Composable {
        CourseScreenLambda.ScreenContent()
    }

    private val directionLambda = @Composable {
        DirectionLambda.Content()
    }
}

/*
 * Shows the sample course screen with the layout direction forced to right to left.
 */
package certificate.master

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

object DirectionLambda {
    @Composable
    fun Content() {
        // Every composable inside screenLambda reads Rtl from LocalLayoutDirection, whatever the
        // device locale.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl, content = ComposableSingletons.screenLambda)
    }
}

/*
 * Draws a thin centered bar inside the caller's Box and calls the supplied callback when the bar
 * is tapped. renderButton must run inside the content of the Box whose BoxScope was passed in,
 * because the align modifier only takes effect for a direct child of that Box.
 */
package player.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FadeVisibilityButton(
    private val boxScope: BoxScope,
    private val onClick: () -> Unit
) {
    @Composable
    fun renderButton(scope: AnimatedVisibilityScope) {
        // The bar is 55 by 3 dp with 4 dp vertical padding and the onSurface color at 70 percent
        // opacity. Because clickable comes last, it covers the padded area, which is 55 dp wide
        // and 3 + 4 + 4 = 11 dp tall.
        Spacer(
            modifier = boxScope.align(
                Modifier
                    .padding(vertical = 4.dp)
                    .size(width = 55.dp, height = 3.dp)
                    .background(
                        color = MaterialTheme.colorScheme.onSurface.copy(0.7f),
                        shape = CircleShape
                    ),
                Alignment.Center
            ).clickable { onClick() })
    }
}

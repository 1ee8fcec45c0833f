/*
 * render passes the player, loader, state and click callback unchanged to showCollapsedUI. The
 * state goes in as paused_visibility, so the collapsed view reads whichever State the caller
 * supplies.
 */
package player.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.exoplayer.ForwardingExoPlayer
import app.player.compose.PlayerLoader

internal class FadeVisibilityContent(
    private val player: ForwardingExoPlayer,
    private val loader : PlayerLoader,
    private val state: State<*>,
    private val onClick: () -> Unit,
) {
    @Composable
    fun render(scope: AnimatedVisibilityScope) {
        showCollapsedUI(
            mediaPlayer = player,
            loader = loader ,
            paused_visibility =  state,
            onClick = onClick
        )
    }
}

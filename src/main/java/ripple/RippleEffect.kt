/*
 * Animates and draws one circular highlight whose opacity follows the most recent still-active
 * hover, focus or drag. handleInteraction keeps a list of started interactions and removes each
 * one when its matching end event arrives. Whenever the newest remaining entry changes, it
 * launches an animation of animatedAlpha toward that kind's alpha, or toward zero once the list is
 * empty. drawRipple reads the animated value each time it draws, so repeated draws show the fade.
 */
package ripple

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RippleEffect(
    private val bounded: Boolean,
    private val rippleAlphaProvider: () -> RippleAlpha
) {
    private val animatedAlpha = Animatable(0f) // Animation for overall alpha
    /**
     * Holds the interaction the last launched animation was aimed at; it is null while fading out
     * or idle.
     */
    private var currentInteraction: Interaction? = null
    /**
     * Holds active interactions in arrival order; the last element decides the target alpha.
     */
    private val interactions = mutableListOf<Interaction>()

    /**
     * The animated alpha replaces the color's own alpha. A bounded ripple is clipped to the draw
     * area, and nothing is drawn while alpha is 0.
     */
    fun DrawScope.drawRipple(radius: Float, color: Color) {
        val alpha = animatedAlpha.value
        if (alpha > 0f) {
            val alphaColor = color.copy(alpha = alpha)
            if (bounded) {
                clipRect(0f, 0f, size.width, size.height) {
                    drawCircle(alphaColor, radius)
                }
            } else {
                drawCircle(alphaColor, radius)
            }
        }
    }

    fun handleInteraction(interaction: Interaction, scope: CoroutineScope) {
        // Each end event removes its paired start, so a Stop for a drag whose Start was never
        // added changes nothing. Other interaction types return before the animation check.
        when (interaction) {
            is HoverInteraction.Enter -> interactions.add(interaction)
            is HoverInteraction.Exit -> interactions.remove(interaction.enter)

            is FocusInteraction.Focus -> interactions.add(interaction)
            is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)

            is DragInteraction.Start -> interactions.add(interaction)
            is DragInteraction.Stop -> interactions.remove(interaction.start)
            is DragInteraction.Cancel -> interactions.remove(interaction.start)

            else -> return
        }

        val lastInteraction = interactions.lastOrNull()

        // Example: a hover Enter followed by Focus gives [Enter, Focus] and targets focusedAlpha;
        // an Unfocus then leaves [Enter], so the target drops back to hoveredAlpha.
        if (currentInteraction != lastInteraction) {
            if (lastInteraction != null) {
                val alpha = rippleAlphaProvider()
                // The target alpha follows the interaction now on top
                val targetAlpha = when (lastInteraction) {
                    is HoverInteraction.Enter -> alpha.hoveredAlpha
                    is FocusInteraction.Focus -> alpha.focusedAlpha
                    is DragInteraction.Start -> alpha.draggedAlpha
                    else -> 0f
                }
                val animationSpec = RippleAnimationSpecs.enterSpec(lastInteraction)
                // Calling animateTo again on the same Animatable cancels any animation still
                // running, so the latest target wins.
                scope.launch {
                    animatedAlpha.animateTo(targetAlpha, animationSpec)
                }
            } else {
                // exitSpec receives the interaction being left, because currentInteraction is
                // updated only after this branch.
                val animationSpec = RippleAnimationSpecs.exitSpec(currentInteraction)
                scope.launch {
                    animatedAlpha.animateTo(0f, animationSpec)
                }
            }
            currentInteraction = lastInteraction
        }
    }
}

/*
 * Composable lambda for the top bar's speed chip. It renders renderSpeedControl with
 * Modifier.Companion for the player it was built with. invoke unboxes the composer call.
 */
package player.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import app.exoplayer.ForwardingExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class SpeedControlContent implements Function2 {
    final ForwardingExoPlayer val$player;

    SpeedControlContent(ForwardingExoPlayer forwardingExoPlayer) {
        this.val$player = forwardingExoPlayer;
    }

    public final void drawContent(Composer composer, int i) {
        // Skipped when nothing is forced, no input changed, and the composer allows skipping.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(24360142, i, -1, "com.example.app.module.lms.ui.view.player.PlayerControllerUI.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlayerControllerUI.kt:121)");
        }
        // 6 marks the modifier slot static, and the player's $stable field goes into the second
        // slot.
        PlayerControllerUI.access$renderSpeedControl(Modifier.Companion, this.val$player, composer, ForwardingExoPlayer.$stable << 3 | 6, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        drawContent((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}

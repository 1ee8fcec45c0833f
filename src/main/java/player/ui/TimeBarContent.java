/*
 * Composable lambda for the bottom bar. It wraps renderTimeBar in a modifier that paints the given
 * gradient and adds 14 dp padding. It forwards the loader and both slider callbacks unchanged.
 * invoke unboxes the composer and changed flags before delegating.
 */
package player.ui;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.unit.Dp;

import app.player.compose.PlayerLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class TimeBarContent implements Function2 {
    final Brush val$gradientBrush;
    final PlayerLoader val$playerLoader;
    /**
     * PlayerController fills this with seekToFraction, so it moves the player rather than only
     * reporting a touch.
     */
    final Function1 val$onChangedUserTouch;
    final Function0 val$onSeekFinished;

    TimeBarContent(Brush brush, PlayerLoader playerLoader, Function1 function1, Function0 function0) {
        this.val$gradientBrush = brush;
        this.val$playerLoader = playerLoader;
        this.val$onChangedUserTouch = function1;
        this.val$onSeekFinished = function0;
    }

    public final void drawContent(Composer composer, int i) {
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-667553392, i, -1, "com.example.app.module.lms.ui.view.player.PlayerControllerUI.<anonymous>.<anonymous>.<anonymous> (PlayerControllerUI.kt:166)");
        }
        // The background is applied before the padding, so the gradient also covers the 14 dp
        // inset. 6 marks the modifier slot static, and the loader's $stable field goes into the
        // second slot.
        PlayerControllerUI.access$renderTimeBar(PaddingKt.padding(BackgroundKt.background$default(Modifier.Companion, this.val$gradientBrush, null, 0.0F, 6, null), Dp.dp(14)), this.val$playerLoader, this.val$onChangedUserTouch, this.val$onSeekFinished, composer, PlayerLoader.$stable << 3 | 6, 0);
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

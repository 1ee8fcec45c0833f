/*
 * Builds the content of the center controls that PlayerController places inside its center
 * AnimatedVisibility. It remembers a callback that reports a user touch and hands it to
 * renderPlayController as the onPlayPause action, together with the player and the loader. invoke
 * unpacks the composer and the changed flags and calls drawContent, so Compose can run the object
 * as a two-argument composable lambda.
 */
package player.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import app.exoplayer.ForwardingExoPlayer;
import app.player.compose.PlayerLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class PlayControlContent implements Function2 {
    final ForwardingExoPlayer val$player;
    final PlayerLoader val$playerLoader;
    final Function1 val$onChangedUserTouch;

    PlayControlContent(ForwardingExoPlayer forwardingExoPlayer, PlayerLoader playerLoader, Function1 function1) {
        this.val$player = forwardingExoPlayer;
        this.val$playerLoader = playerLoader;
        this.val$onChangedUserTouch = function1;
    }

    /**
     * Body of the remembered callback. It always reports TRUE, so each rewind or forward press,
     * which calls onPlayPause before seeking, marks the controls as touched by the user.
     */
    private static final Unit invoke$lambda$1$lambda$0(Function1 function1) {
        function1.invoke(Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public final void drawContent(Composer composer, int i) {
        // If bit 0 (forced) is clear and bit 1 is set, nothing this lambda reads has changed. When
        // the composer can also skip, the previous output is kept.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1594308145, i, -1, "com.example.app.module.lms.ui.view.player.PlayerControllerUI.<anonymous>.<anonymous>.<anonymous> (PlayerControllerUI.kt:141)");
        }
        Modifier.Companion companion = Modifier.Companion;
        ForwardingExoPlayer forwardingExoPlayer = this.val$player;
        PlayerLoader playerLoader = this.val$playerLoader;
        composer.startReplaceableGroup(-1727418648);
        // The callback is rebuilt only on first composition or when onChangedUserTouch differs
        // from the last one seen. Otherwise renderPlayController gets the same instance, and its
        // remembered rewind and forward lambdas are not invalidated.
        boolean zChanged = composer.changed(this.val$onChangedUserTouch);
        Function1 function1 = this.val$onChangedUserTouch;
        Object objRememberedValue = composer.rememberedValue();
        if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
            objRememberedValue = (Function0) () -> invoke$lambda$1$lambda$0(function1);
            composer.updateRememberedValue(objRememberedValue);
        }
        Function0 onPlayPause = (Function0) objRememberedValue;
        composer.endReplaceableGroup();
        // 6 marks the modifier slot as static. The $stable fields of the player and loader classes
        // are shifted into the second and third parameter slots.
        PlayerControllerUI.access$renderPlayController(companion, forwardingExoPlayer, playerLoader, onPlayPause, composer, ForwardingExoPlayer.$stable << 3 | 6 | PlayerLoader.$stable << 6, 0);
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

/*
 * Emits a 36dp circular progress indicator as the body of an animated fade-visibility scope.
 * invoke unboxes the three Function3 arguments and forwards them to render. render wraps the
 * indicator in trace start and end calls that share one guard.
 */
package app.ui.weblog;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.r;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.ui.common.CircularProgressKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

final class FadeContent implements Function3 {
    public static final FadeContent INSTANCE = new FadeContent();

    // Shows a 36dp progress indicator inside the fade visibility scope.
    public final void render(AnimatedVisibilityScope $this$AnimatedFadeVisibility, Composer $composer, int $changed) {
        Intrinsics.i($this$AnimatedFadeVisibility, "$this$AnimatedFadeVisibility");
        if (ComposerKt.H()) {
            ComposerKt.traceEventStart(-1064344049, $changed, -1, "com.norletor.mahak.core.ui.weblog.ComposableSingletons$WeblogDetailsScreenKt.lambda-1.<anonymous> (WeblogDetailsScreen.kt:160)");
        }
        // Passes 0L and the ints 6 and 2 through unchanged, together with the sized Modifier.
        CircularProgressKt.circularProgress(r.r(Modifier.Companion, Dp.q(36)), 0L, $composer, 6, 2);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The third argument arrives as a boxed Number and is turned into an int before render.
        render((AnimatedVisibilityScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}

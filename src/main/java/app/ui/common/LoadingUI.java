/*
 * Draws ProgressIndicatorKt.b on a modifier that starts with SizeKt.r(Modifier.Companion,
 * Dp.q(32)) and appends the caller's modifier, then registers a restart lambda that calls
 * LoadingUI again through renderLoadingUI.
 */
package app.ui.common;

import B0.Composer;
import B0.ComposerKt;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;

import K1.Dp;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import Pf.Unit;

import y0.ProgressIndicatorKt;

public abstract class LoadingUI {

    /**
     * Bit 1 of defaults flags modifier as defaulted; it is then replaced with Modifier.Companion.
     */
    public static final void LoadingUI(Modifier modifier, Composer composer, final int changed, final int defaults) {
        int dirty;
        Composer restartComposer = composer.i(-1203473546);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else {
            // The body is skipped only when dirty & 3 is 2 and restartComposer.j() returns true.
            // For example, changed 0 with a false U result gives dirty 2.
            dirty = (changed & 6) == 0 ? changed | (restartComposer.U(modifier) ? 4 : 2) : changed;
        }
        // Skip the body when the modifier did not change
        if ((dirty & 3) != 2 || !restartComposer.j()) {
            if ((defaults & 1) != 0) {
                modifier = Modifier.Companion;
            }
            if (ComposerKt.H()) {
                ComposerKt.P(-1203473546, dirty, -1, "com.example.app.core.ui.common.LoadingUI (LoadingUI.kt:14)");
            }
            // The size comes first in the chain, followed by the caller's modifier.
            ProgressIndicatorKt.b(SizeKt.r(Modifier.Companion, Dp.q(32)).then(modifier), 0L, 0.0f, 0L, 0, restartComposer, 0, 30);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            restartComposer.L();
        }
        ScopeUpdateScope scope = restartComposer.l();
        if (scope != null) {
            Modifier finalModifier = modifier;
            // Recompose later with the same arguments
            scope.a((nextComposer, force) -> renderLoadingUI(finalModifier, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Restart entry: ORs bit 0 into changed before RecomposeScopeImplKt.a.
     */
    private static final Unit renderLoadingUI(Modifier modifier, int changed, int defaults, Composer composer, int force) {
        LoadingUI(modifier, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return Unit.a;
    }
}

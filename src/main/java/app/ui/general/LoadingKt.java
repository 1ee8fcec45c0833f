/*
 * Shows ProgressIndicatorKt.b at a 32 dp size chained with the caller's modifier, leaving every
 * other argument to its defaults. LoadingUI skips its body when the modifier is unchanged and
 * registers a restart that re-enters through LoadingUpdate.
 */
package app.ui.general;

import androidx.compose.foundation.layout.SizeKt;

import androidx.compose.material3.ProgressIndicatorKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;

public abstract class LoadingKt {

    public static Unit LoadingUpdate(Modifier modifier, int changed, int defaults, Composer composer, int force) {
        LoadingUI(modifier, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return Unit.a;
    }

    public static final void LoadingUI(Modifier modifier, Composer composer, int changed, int defaults) {
        Composer current = composer.i(2134934671);
        int modifierDefault = defaults & 1;
        int dirty;
        if (modifierDefault != 0) {
            // Bit 0 of defaults marks the modifier as omitted. It is then given 6 so U is not
            // called, and it is replaced by Modifier.a_5 below.
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (current.U(modifier) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // The body is skipped only when the modifier slot holds 2, bit 0 is clear and j() returns
        // true.
        if ((dirty & 3) != 2 || !current.j()) {
            if (modifierDefault != 0) {
                modifier = Modifier.a_5;
            }
            if (ComposerKt.H()) {
                ComposerKt.P(2134934671, dirty, -1, "com.example.app.module.payment.ui.view.general.LoadingUI (LoadingUI.kt:14)");
            }
            // The 32 dp size comes first, and the caller's modifier is appended with e. The
            // defaults mask 30 sets bits 1 to 4, so the four placeholder arguments after the
            // modifier are all flagged as omitted.
            ProgressIndicatorKt.b(SizeKt.r(Modifier.a_5, Dp.q(32)).e(modifier), 0L, 0.0f, 0L, 0, current, 0, 30);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            current.L();
        }
        ScopeUpdateScope updateScope = current.l();
        if (updateScope != null) {
            final Modifier finalModifier = modifier;
            updateScope.a((composerArg, forceArg) -> LoadingKt.LoadingUpdate(finalModifier, changed, defaults, (Composer) composerArg, (Integer) forceArg));
        }
    }
}

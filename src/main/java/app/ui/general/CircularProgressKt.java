/*
 * Wraps ProgressIndicatorKt.b as a composable. It fills in defaults for modifier, color and
 * trackColor, then passes them on with a fixed 1.5 dp width and StrokeCap.b.b().
 * CircularProgressUI keeps per-argument change bits in dirty and skips its body when all of them
 * are marked unchanged. It then registers a restart lambda that re-enters through
 * CircularProgressUpdate.
 */
package app.ui.general;

import androidx.compose.material3.ProgressIndicatorDefaults;
import androidx.compose.material3.ProgressIndicatorKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.StrokeCap;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;

public abstract class CircularProgressKt {
    /**
     * Restart entry: calls CircularProgressUI again with bit 0 of changed set, passed through
     * RecomposeScopeImplKt.a.
     */
    public static Unit CircularProgressUpdate(Modifier modifier, long color, long trackColor, int changed, int defaults, Composer composer, int force) {
        CircularProgressUI(modifier, color, trackColor, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return Unit.a;
    }

    public static final void CircularProgressUI(Modifier modifier, long color, long trackColor, Composer composer, int changed, int defaults) {
        int dirty;
        int colorFlag;
        Composer current = composer.i(-634339380);
        // Bits 0, 1 and 2 of defaults flag modifier, color and trackColor as omitted. An omitted
        // modifier gets 6 in dirty, so U is never called for it.
        int modifierDefault = defaults & 1;
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (current.U(modifier) ? 4 : 2);
        } else {
            dirty = changed;
        }
        int trackColorFlag = 128;
        // Each argument has a slot in changed: modifier at 6, color at 48, trackColor at 384. An
        // empty slot is filled here, with 32 or 256 when e reports a difference and 16 or 128
        // otherwise.
        if ((changed & 48) == 0) {
            if ((defaults & 2) == 0 && current.e(color)) {
                colorFlag = 32;
            } else {
                colorFlag = 16;
            }
            dirty |= colorFlag;
        }
        if ((changed & 384) == 0) {
            if ((defaults & 4) == 0 && current.e(trackColor)) {
                trackColorFlag = 256;
            }
            dirty |= trackColorFlag;
        }
        // 147 is 1|2|16|128 and 146 is 2|16|128, so the body is skipped only when all three slots
        // hold their unchanged mark, bit 0 is clear and j() returns true.
        if ((dirty & 147) != 146 || !current.j()) {
            current.G();
            if ((changed & 1) == 0 || current.O()) {
                if (modifierDefault != 0) {
                    modifier = Modifier.a_5;
                }
                if ((defaults & 2) != 0) {
                    color = ProgressIndicatorDefaults.a.b(current, ProgressIndicatorDefaults.j);
                    // -113 is ~112, which clears color's slot bits so the default-derived value is
                    // not flagged as changed. -897 does the same for trackColor's bits 7 to 9.
                    dirty &= -113;
                }
                if ((defaults & 4) != 0) {
                    trackColor = ProgressIndicatorDefaults.a.f(current, ProgressIndicatorDefaults.j);
                    dirty &= -897;
                }
            } else {
                current.L();
                if ((defaults & 2) != 0) {
                    dirty &= -113;
                }
                if ((defaults & 4) != 0) {
                    dirty &= -897;
                }
            }
            current.x();
            if (ComposerKt.H()) {
                ComposerKt.P(-634339380, dirty, -1, "com.example.app.module.payment.ui.view.general.CircularProgressUI (ProgressUI.kt:20)");
            }
            // The flags are remapped to the callee's argument order. Modifier and color bits pass
            // through, 384 fills the slot of the 1.5 dp width, and trackColor's bits 7 to 9 shift
            // into bits 10 to 12 (7168) because it is the fourth argument.
            ProgressIndicatorKt.b(modifier, color, Dp.q(1.5f), trackColor, StrokeCap.b.b(), current, (dirty & 14) | 384 | (dirty & 112) | ((dirty << 3) & 7168), 0);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            current.L();
        }
        ScopeUpdateScope updateScope = current.l();
        if (updateScope != null) {
            // The captured values are the ones after default resolution, so a restart reuses them.
            final Modifier finalModifier = modifier;
            final long finalColor = color;
            final long finalTrackColor = trackColor;
            updateScope.a((composerArg, forceArg) -> CircularProgressKt.CircularProgressUpdate(finalModifier, finalColor, finalTrackColor, changed, defaults, (Composer) composerArg, (Integer) forceArg));
        }
    }
}

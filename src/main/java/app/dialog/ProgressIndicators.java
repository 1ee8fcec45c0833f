/*
 * Two composable circular progress indicators written as explicit bitmask code. circularProgress
 * takes only a modifier and colors, while determinateCircularProgress also takes a progress
 * Function0. Each records which arguments changed in a dirty mask, may skip drawing when every
 * argument is reported unchanged, fills in defaulted arguments, and then calls y0.O_2 with a width
 * value and remapped flags. Afterwards, a callback that captures the resolved values is registered
 * on the scope returned by l(). That callback calls the matching private helper, which re-invokes
 * the public function with bit 0 of changed set.
 */
package app.dialog;

import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;

import K1.i_2;

import kotlin.Unit;

import W0.H1_2;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;

import y0.N_2;

import kotlin.jvm.internal.Intrinsics;

public abstract class ProgressIndicators {

    /**
     * The changedFlags argument is not read; the original changed and defaults are replayed
     * instead.
     */
    private static final Unit recomposeCircularProgress(Modifier modifier, long color, long trackColor, int changed, int defaults, m_2 composer, int changedFlags) {
        circularProgress(modifier, color, trackColor, composer, P0_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    private static final Unit recomposeDeterminateCircularProgress(Function0 function0, Modifier modifier, long color, long trackColor, int changed, int defaults, m_2 composer, int changedFlags) {
        determinateCircularProgress(function0, modifier, color, trackColor, composer, P0_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    // Bits of "defaults" mark parameters left at their default value; "dirty" tracks which arguments changed.
    public static final void circularProgress(Modifier modifier, long color, long trackColor, m_2 composer, int changed, int defaults) {
        int dirty = changed;
        m_2 restartComposer = composer.i(948240320);
        // Bits of defaults in this function: 1 is the modifier, 2 is color and 4 is trackColor.
        int modifierDefault = defaults & 1;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            // Each parameter has a 3-bit slot in dirty (modifier 14, color 112, trackColor 896).
            // The low value of a slot (2, 16, 128) is set when the check returns false, and the
            // next value (4, 32, 256) when it returns true.
            dirty = (restartComposer.U(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        if ((changed & 48) == 0) {
            dirty |= ((defaults & 2) == 0 && restartComposer.e(color)) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= ((defaults & 4) == 0 && restartComposer.e(trackColor)) ? 256 : 128;
        }
        // The 147 mask selects bit 0 plus the low bit of each slot. For example, with changed=0,
        // defaults=0 and all three checks false, dirty = 2|16|128 = 146, so this branch may skip.
        // If only the color check is true, dirty = 162, and 162 & 147 = 130, so the indicator is
        // drawn.
        if ((dirty & 147) == 146 && restartComposer.j()) {
            restartComposer.L();
        } else {
            restartComposer.G();
            if ((changed & 1) != 0 && !restartComposer.O()) {
                restartComposer.L();
                if ((defaults & 2) != 0) {
                    // -113 is ~112; it clears color's slot so that a defaulted color is not
                    // reported as changed.
                    dirty &= -113;
                }
                if ((defaults & 4) != 0) {
                    // -897 is ~896, which clears trackColor's slot.
                    dirty &= -897;
                }
            } else {
                // Values are filled in here only on this path. On the path above, the passed-in
                // values are kept and only the slots are cleared.
                currentModifier = modifierDefault != 0 ? Modifier.a_5 : currentModifier;
                if ((defaults & 2) != 0) {
                    color = N_2.a.b(restartComposer, N_2.j);
                    dirty &= -113;
                }
                if ((defaults & 4) != 0) {
                    trackColor = N_2.a.d(restartComposer, N_2.j);
                    dirty &= -897;
                }
            }
            restartComposer.x();
            if (p_2.H()) {
                p_2.P(948240320, dirty, -1, "com.norletor.mahak.module.lms.ui.view.general.CircularProgressUI (ProgressUI.kt:20)");
            }
            // Modifier and color keep their slots (14, 112). 384 fills the third slot for the
            // constant width argument, and trackColor, the fourth argument here, moves from 896 to
            // 7168 by a left shift of 3.
            y0.O_2.b(currentModifier, color, i_2.q((float) 1.5), trackColor, H1_2.b.b(), restartComposer, (dirty & 14) | 384 | (dirty & 112) | ((dirty << 3) & 7168), 0);
            if (p_2.H()) {
                p_2.O();
            }
        }
        b1_2 scope = restartComposer.l();
        if (scope != null) {
            // Final copies let the lambda capture the values actually used, so a re-run draws the
            // same resolved modifier and colors.
            Modifier finalModifier = currentModifier;
            long finalColor = color;
            long finalTrackColor = trackColor;
            scope.a((scopeComposer, scopeChanged) -> recomposeCircularProgress(finalModifier, finalColor, finalTrackColor, changed, defaults, (m_2) scopeComposer, (Integer) scopeChanged));
        }
    }

    public static final void determinateCircularProgress(Function0 function0, Modifier modifier, long color, long trackColor, m_2 composer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(function0, "progress");
        m_2 restartComposer = composer.i(1970822860);
        // Here the bits of defaults shift by one: 1 is function0, 2 is the modifier, 4 is color
        // and 8 is trackColor.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (restartComposer.F(function0) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty |= 48;
            currentModifier = modifier;
        } else if ((changed & 48) == 0) {
            currentModifier = modifier;
            dirty |= restartComposer.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        if ((changed & 384) == 0) {
            dirty |= ((defaults & 4) == 0 && restartComposer.e(color)) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= ((defaults & 8) == 0 && restartComposer.e(trackColor)) ? 2048 : 1024;
        }
        // 1171 = 1+2+16+128+1024 covers bit 0 and the low bit of the four slots (14, 112, 896,
        // 7168). It equals 1170 only when bit 0 is clear and every slot has its low bit set.
        if ((dirty & 1171) == 1170 && restartComposer.j()) {
            restartComposer.L();
        } else {
            restartComposer.G();
            if ((changed & 1) != 0 && !restartComposer.O()) {
                restartComposer.L();
                if ((defaults & 4) != 0) {
                    dirty &= -897;
                }
                if ((defaults & 8) != 0) {
                    // -7169 is ~7168, which clears trackColor's slot in this function's four-slot
                    // layout.
                    dirty &= -7169;
                }
            } else {
                currentModifier = modifierDefault != 0 ? Modifier.a_5 : currentModifier;
                if ((defaults & 4) != 0) {
                    color = N_2.a.b(restartComposer, N_2.j);
                    dirty &= -897;
                }
                if ((defaults & 8) != 0) {
                    trackColor = N_2.a.d(restartComposer, N_2.j);
                    dirty &= -7169;
                }
            }
            restartComposer.x();
            if (p_2.H()) {
                p_2.P(1970822860, dirty, -1, "com.norletor.mahak.module.lms.ui.view.general.CircularProgressUI (ProgressUI.kt:30)");
            }
            // function0, modifier and color keep their slots. 3072 marks the constant width in the
            // fourth slot, and trackColor, the fifth argument, shifts from 7168 to 57344.
            y0.O_2.a(function0, currentModifier, color, i_2.q(2), trackColor, H1_2.b.b(), 0.0f, restartComposer, (dirty & 14) | 3072 | (dirty & 112) | (dirty & 896) | ((dirty << 3) & 57344), 64);
            if (p_2.H()) {
                p_2.O();
            }
        }
        b1_2 scope = restartComposer.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            long finalColor = color;
            long finalTrackColor = trackColor;
            scope.a((scopeComposer, scopeChanged) -> recomposeDeterminateCircularProgress(function0, finalModifier, finalColor, finalTrackColor, changed, defaults, (m_2) scopeComposer, (Integer) scopeChanged));
        }
    }

}

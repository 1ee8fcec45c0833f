/*
 * Two composable functions call Z.d_2.e with fixed enter and exit transition arguments: one passes
 * g_2.m and g_2.o as they are, the other first combines them with g_2.q and g_2.s through c().
 * Both follow the same Compose calling convention. Bit groups in changed and defaults describe
 * each argument, a restart group is opened with a constant key, and the body is skipped when the
 * flags and the composer allow it. A restart lambda is registered that calls the function again
 * through its Impl helper.
 */
package app.swipe;

import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;

import kotlin.Unit;

import androidx.compose.animation.g_2;
import androidx.compose.ui.Modifier;

import eg.o_2;

/**
 * Animated visibility with fade and fade/scale transitions
 */
public abstract class AnimatedVisibilityKt {

    /**
     * Shows or hides content with a combined fade and scale transition
     */
    public static final void animatedFadeScaleVisibility(boolean visible, Modifier modifier, String label,
                                                         o_2 content, m_2 composer, int changed, int defaults) {
        int dirty;
        String label2;
        Modifier modifier2;
        int flags;
        m_2 restarted = composer.i(318928806);
        // Each argument owns a bit group: visible uses 6, modifier 48, label 384 and content 3072.
        // A set defaults bit fills the whole group. Otherwise, when the caller left the group
        // empty, the composer check (a, U or F) picks the higher bit if it returns true (4, 32,
        // 256, 2048) and the lower bit if not (2, 16, 128, 1024).
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (restarted.a(visible) ? 4 : 2);
        } else {
            dirty = changed;
        }
        int modifierDefault = defaults & 2;
        if (modifierDefault != 0) {
            dirty |= 48;

            modifier2 = modifier;
        } else {
            modifier2 = modifier;
            if ((changed & 48) == 0) {
                dirty |= restarted.U(modifier2) ? 32 : 16;
            }
        }
        int labelDefault = defaults & 4;
        if (labelDefault != 0) {
            dirty |= 384;
            flags = dirty;
            label2 = label;
        } else if ((changed & 384) == 0) {
            label2 = label;
            flags = dirty | (restarted.U(label2) ? 256 : 128);
        } else {
            flags = dirty;
            label2 = label;
        }
        if ((defaults & 8) != 0) {
            flags |= 3072;
        } else if ((changed & 3072) == 0) {
            flags |= restarted.F(content) ? 2048 : 1024;
        }
        // 1171 is 1 plus the four lower bits, so the body is skipped only when bit 0 is clear,
        // every check chose the lower bit (flags & 1171 equals 2+16+128+1024 = 1170), and
        // restarted.j() is true.
        if ((flags & 1171) == 1170 && restarted.j()) {
            restarted.L();
        } else {
            // Defaults are substituted only on the branch that runs the body, so the skipped path
            // keeps whatever modifier and label were passed in.
            if (modifierDefault != 0) {
                modifier2 = Modifier.a_5;
            }
            Modifier modifier3 = modifier2;
            if (labelDefault != 0) {
                label2 = "AnimatedFadeScaleVisibility";
            }
            // p_2.H() gates the trace start and end markers, which must stay paired around the
            // body.
            if (p_2.H()) {
                p_2.P(318928806, flags, -1, "com.example.app.core.ui.core.compose.AnimatedFadeScaleVisibility (Animation.kt:42)");
            }
            // The last flag word keeps the visible (flags & 14) and modifier (flags & 112) bits in
            // place and sets 3456 for the two transition arguments. It shifts the label and
            // content bits left by 6 to match their positions in the callee; for example, a static
            // label of 384 becomes 24576.
            Z.d_2.e(visible, modifier3, g_2.m(null, 0.0f, 3, null).c(g_2.q(null, 0.0f, 0L, 7, null)), g_2.o(null, 0.0f, 3, null).c(g_2.s(null, 0.0f, 0L, 7, null)), label2, content, restarted, (flags & 14) | 3456 | (flags & 112) | ((flags << 6) & 57344) | ((flags << 6) & 458752), 0);

            if (p_2.H()) {
                p_2.O();
            }
        }
        // A non-null scope receives a lambda holding the resolved modifier and label plus the
        // original changed and defaults, so a restart rebuilds the same call.
        b1_2 scope = restarted.l();
        if (scope != null) {
            Modifier modifier4 = modifier2;
            String label3 = label2;
            scope.a((composer1, changed1) -> animatedFadeScaleVisibilityImpl(visible, modifier4, label3, content, changed, defaults, (m_2) composer1, ((Integer) changed1).intValue()));
        }
    }

    /**
     * The restart entry point ignores recomposeChanged and sets bit 0 of the original changed
     * before passing it through P0_2.a.
     */
    private static final Unit animatedFadeScaleVisibilityImpl(boolean visible, Modifier modifier, String label, o_2 content, int changed, int defaults, m_2 composer, int recomposeChanged) {
        animatedFadeScaleVisibility(visible, modifier, label, content, composer, P0_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Shows or hides content with a fade transition
     */
    public static final void animatedFadeVisibility(boolean visible, Modifier modifier, String label,
                                                   o_2 content, m_2 composer, int changed, int defaults) {
        int dirty;
        String label2;
        Modifier modifier2;
        int flags;
        // Mirrors animatedFadeScaleVisibility with its own group key and default label; only the
        // transitions passed to Z.d_2.e differ.
        m_2 restarted = composer.i(-1646795978);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (restarted.a(visible) ? 4 : 2);
        } else {
            dirty = changed;
        }
        int modifierDefault = defaults & 2;
        if (modifierDefault != 0) {
            dirty |= 48;

            modifier2 = modifier;
        } else {
            modifier2 = modifier;
            if ((changed & 48) == 0) {
                dirty |= restarted.U(modifier2) ? 32 : 16;
            }
        }
        int labelDefault = defaults & 4;
        if (labelDefault != 0) {
            dirty |= 384;
            flags = dirty;
            label2 = label;
        } else if ((changed & 384) == 0) {
            label2 = label;
            flags = dirty | (restarted.U(label2) ? 256 : 128);
        } else {
            flags = dirty;
            label2 = label;
        }
        if ((defaults & 8) != 0) {
            flags |= 3072;
        } else if ((changed & 3072) == 0) {
            flags |= restarted.F(content) ? 2048 : 1024;
        }
        if ((flags & 1171) == 1170 && restarted.j()) {
            restarted.L();
        } else {
            if (modifierDefault != 0) {
                modifier2 = Modifier.a_5;
            }
            Modifier modifier3 = modifier2;
            if (labelDefault != 0) {
                label2 = "AnimatedFadeVisibility";
            }
            if (p_2.H()) {
                p_2.P(-1646795978, flags, -1, "com.example.app.core.ui.core.compose.AnimatedFadeVisibility (Animation.kt:25)");
            }
            // Same flag layout as the combined variant, with g_2.m and g_2.o passed uncombined.
            Z.d_2.e(visible, modifier3, g_2.m(null, 0.0f, 3, null), g_2.o(null, 0.0f, 3, null), label2, content, restarted, (flags & 14) | 3456 | (flags & 112) | ((flags << 6) & 57344) | ((flags << 6) & 458752), 0);

            if (p_2.H()) {
                p_2.O();
            }
        }
        b1_2 scope = restarted.l();
        if (scope != null) {
            Modifier modifier4 = modifier2;
            String label3 = label2;
            scope.a((composer1, changed1) -> animatedFadeVisibilityImpl(visible, modifier4, label3, content, changed, defaults, (m_2) composer1, ((Integer) changed1).intValue()));
        }
    }

    /**
     * Sets bit 0 of the original changed for the restart call, the same way the combined variant
     * does.
     */
    private static final Unit animatedFadeVisibilityImpl(boolean visible, Modifier modifier, String label, o_2 content, int changed, int defaults, m_2 composer, int recomposeChanged) {
        animatedFadeVisibility(visible, modifier, label, content, composer, P0_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}

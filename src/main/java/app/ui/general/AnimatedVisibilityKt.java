/*
 * Two wrappers pass a visibility flag, a modifier, a label and content to d_2.e, together with an
 * enter value and an exit value that each wrapper builds. animatedFadeVisibility builds both
 * values from g_2.m and g_2.o with their default arguments. animatedPageVisibility joins a fade,
 * built with 600 or 250 given to j_2.l, to offset functions that scale the size they receive. Each
 * function first packs a 3-bit slot per parameter into dirty from the caller's changed and
 * defaults masks, then either skips its body or resolves defaults and emits. If composer.l()
 * returns a value, each function registers on it a lambda that re-enters through its private
 * restart helper.
 */
package app.ui.general;

import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;

import Z.d_2;

import a0.j_2;

import androidx.compose.animation.k_2;
import androidx.compose.ui.Modifier;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public abstract class AnimatedVisibilityKt {
    /**
     * Slots in dirty are visible 0x6, modifier 0x30, label 0x180 and content 0xc00. A defaulted
     * parameter gets both bits of its slot. Otherwise the slot gets 4, 32, 256 or 2048 when
     * composer.a, U or F returns true, and 2, 16, 128 or 1024 when it returns false. A slot the
     * caller already set in changed is kept. Example: changed 0 and defaults 0b0110 give
     * 0x30|0x180 plus 2 or 4 for visible and 1024 or 2048 for content.
     */
    public static final void animatedFadeVisibility(boolean visible, Modifier modifier, String label, eg.o_2 content, m_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(content, "content");
        m_2 composer = parentComposer.i(2131351671);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.a(visible) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        if (modifierDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.U(modifier) ? 32 : 16;
        }
        int labelDefault = defaults & 4;
        if (labelDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.U(label) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.F(content) ? 2048 : 1024;
        }
        Modifier actualModifier;
        String actualLabel;
        // 0x493 keeps bit 0 and the low bit of each slot, and 1170 is 0x492. The test therefore
        // holds only when bit 0 is clear and every slot has its low bit set. Both a defaulted slot
        // and a false check set that bit. When composer.j() is also true, the body is skipped.
        if ((dirty & 0x493) == 1170 && composer.j()) {
            composer.L();
            actualModifier = modifier;
            actualLabel = label;
        } else {
            // Defaults are resolved only on this path. Defaults bit 2 selects Modifier.a_5 and
            // defaults bit 4 selects the fixed label string. On the skip path the caller's values
            // stay as they are.
            actualModifier = modifierDefault != 0 ? Modifier.a_5 : modifier;
            actualLabel = labelDefault != 0 ? "AnimatedFadeVisibility" : label;
            // p_2.P and p_2.O are called as a matched pair, each guarded by p_2.H(), around the
            // emitted content.
            if (p_2.H()) {
                p_2.P(2131351671, dirty, -1,
                        "com.norletor.mahak.module.payment.ui.view.general.AnimatedFadeVisibility (Animation.kt:23)");
            }
            androidx.compose.animation.i_2 enter = androidx.compose.animation.g_2.m(null, 0.0F, 3, null);
            k_2 exit = androidx.compose.animation.g_2.o(null, 0.0F, 3, null);
            // Shifting left by 6 moves the label slot from 0x380 to 0xe000 and the content slot
            // from 0x1c00 to 0x70000, their fifth and sixth positions in the call. visible and
            // modifier keep masks 0xe and 0x70, and 0xd80 gives the enter and exit slots 6 each.
            int shiftedDirty = dirty << 6;
            d_2.e(visible, actualModifier, enter, exit, actualLabel, content, composer, dirty & 0xe | 0xd80 | dirty & 0x70 | 0xe000 & shiftedDirty | shiftedDirty & 0x70000, 0);
            if (p_2.H()) {
                p_2.O();
            }
        }
        // The lambda captures the resolved modifier and label. It gets defaults unchanged, so the
        // default bits still mark those parameters when it re-enters.
        b1_2 restartScope = composer.l();
        if (restartScope != null) {
            Modifier finalModifier = actualModifier;
            String finalLabel = actualLabel;
            restartScope.a((restartComposer, force) -> restartAnimatedFadeVisibility(visible, finalModifier, finalLabel, content, changed, defaults, (m_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Bridges the registered lambda back to animatedFadeVisibility, ignoring force and passing
     * changed with bit 0 set through P0_2.a.
     */
    private static final kotlin.Unit restartAnimatedFadeVisibility(boolean visible, Modifier modifier, String label, eg.o_2 content, int changed, int defaults, m_2 composer, int force) {
        animatedFadeVisibility(visible, modifier, label, content, composer, P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Uses the same slot packing and skip test as animatedFadeVisibility, but the modifier and
     * label locals are assigned inside the packing branches. Only the emitting path replaces them
     * with Modifier.a_5 or the fixed label.
     */
    public static final void animatedPageVisibility(boolean visible, Modifier modifier, String label, eg.o_2 content, m_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(content, "content");
        m_2 composer = parentComposer.i(-1478780342);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.a(visible) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier actualModifier;
        if (modifierDefault != 0) {
            dirty |= 0x30;
            actualModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            actualModifier = modifier;
            dirty |= composer.U(modifier) ? 32 : 16;
        } else {
            actualModifier = modifier;
        }
        int labelDefault = defaults & 4;
        String actualLabel;
        if (labelDefault != 0) {
            dirty |= 0x180;
            actualLabel = label;
        } else if ((changed & 0x180) == 0) {
            actualLabel = label;
            dirty |= composer.U(label) ? 256 : 128;
        } else {
            actualLabel = label;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.F(content) ? 2048 : 1024;
        }
        if ((dirty & 0x493) == 1170 && composer.j()) {
            composer.L();
        } else {
            actualModifier = modifierDefault != 0 ? Modifier.a_5 : actualModifier;
            if (labelDefault != 0) {
                actualLabel = "AnimatedPageVisibility";
            }
            if (p_2.H()) {
                p_2.P(-1478780342, dirty, -1,
                        "com.norletor.mahak.module.payment.ui.view.general.AnimatedPageVisibility (Animation.kt:40)");
            }
            androidx.compose.animation.i_2 fadeIn = androidx.compose.animation.g_2.m(j_2.l(600, 0, null, 6, null), 0.0F, 2,
                    null);
            // remembered offset lambdas are created only once per composition
            composer.V(198044004);
            // composer.V opens a keyed group that composer.P closes. Inside the group, the value
            // read from composer.D() is replaced and stored with composer.u only when it equals
            // composerCompanion.a(). Otherwise the stored lambda is reused.
            Object cachedEnterOffset = composer.D();
            m_2.a_2 composerCompanion = m_2.a;
            if (cachedEnterOffset == composerCompanion.a()) {
                cachedEnterOffset = (Function1) fullSize -> enterOffset((Integer) fullSize);
                composer.u(cachedEnterOffset);
            }
            Function1 enterOffsetFunction = (Function1) cachedEnterOffset;
            composer.P();
            // The enter value is fadeIn combined through c() with g_2.z built from enterOffset.
            // The exit value below pairs fadeOut with g_2.E and exitOffset the same way.
            androidx.compose.animation.i_2 enter = fadeIn.c(androidx.compose.animation.g_2.z(null, enterOffsetFunction, 1, null));
            k_2 fadeOut = androidx.compose.animation.g_2.o(j_2.l(250, 0, null, 6, null), 0.0F, 2, null);
            composer.V(198047236);
            Object cachedExitOffset = composer.D();
            if (cachedExitOffset == composerCompanion.a()) {
                cachedExitOffset = (Function1) fullSize -> exitOffset((Integer) fullSize);
                composer.u(cachedExitOffset);
            }
            Function1 exitOffsetFunction = (Function1) cachedExitOffset;
            composer.P();
            k_2 exit = fadeOut.c(androidx.compose.animation.g_2.E(null, exitOffsetFunction, 1, null));
            int shiftedDirty = dirty << 6;
            d_2.e(visible, actualModifier, enter, exit, actualLabel, content, composer, dirty & 0xe | 0xd80 | dirty & 0x70 | 0xe000 & shiftedDirty | shiftedDirty & 0x70000, 0);
            if (p_2.H()) {
                p_2.O();
            }
        }
        b1_2 restartScope = composer.l();
        if (restartScope != null) {
            Modifier finalModifier = actualModifier;
            String finalLabel = actualLabel;
            restartScope.a((restartComposer, force) -> restartAnimatedPageVisibility(visible, finalModifier, finalLabel, content, changed, defaults, (m_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Scales the size by 0.98 and truncates toward zero in the int cast: 1000 gives 980, and 51
     * gives 49 (from 49.98).
     */
    private static final int enterOffset(int fullSize) {
        return (int) (fullSize * 0.98F);
    }

    /**
     * Scales by 0.04 with truncation, so small sizes collapse to zero: 20 gives 0 (from 0.8), 999
     * gives 39 (from 39.96), and 1000 gives 40.
     */
    private static final int exitOffset(int fullSize) {
        return (int) (fullSize * 0.04F);
    }

    private static final kotlin.Unit restartAnimatedPageVisibility(boolean visible, Modifier modifier, String label, eg.o_2 content, int changed, int defaults, m_2 composer, int force) {
        animatedPageVisibility(visible, modifier, label, content, composer, P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }
}

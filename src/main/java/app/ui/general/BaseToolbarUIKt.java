/*
 * baseToolbarUI emits an outer node holding two children. The first is an inner node that runs the
 * caller's content and carries the caller's modifier appended to a fixed one. The second is a
 * strip painted with a two-colour gradient. The first colour's second v0_2.n argument comes from
 * the value c_2.d returns, targeted at 0.15 while the integer read from count is above zero and 0
 * otherwise. If count is defaulted, a value from o1_2.k with 0 takes its place. Parameters are
 * flag-packed into dirty, the body may be skipped, and restartBaseToolbarUI re-enters through the
 * registered lambda.
 */
package app.ui.general;

import B0.C1_2;
import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.o1_2;
import B0.p_2;
import B0.y1_2;
import B0.z_2;

import W0.k0_2;
import W0.v0_2;

import a0.c_2;

import androidx.compose.foundation.layout.d_2;
import androidx.compose.foundation.layout.f_2;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;

import eg.n_2;

import kotlin.jvm.internal.Intrinsics;

import h0.b_2;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.I_2;

public abstract class BaseToolbarUIKt {
    /**
     * Slots are modifier 0x6, count 0x30 and content 0x180. The count slot is the odd one: when
     * defaults bit 2 is set, it takes 16 without calling composer.U. Both later branches then
     * clear 0x70 from dirty, so a defaulted count carries no flag.
     */
    public static final void baseToolbarUI(Modifier modifier, y1_2 count, eg.o_2 content, m_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(content, "content");
        m_2 composer = parentComposer.i(933108536);
        int modifierDefault = defaults & 1;
        Modifier actualModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            actualModifier = modifier;
        } else if ((changed & 6) == 0) {
            actualModifier = modifier;
            dirty = (composer.U(modifier) ? 4 : 2) | changed;
        } else {
            actualModifier = modifier;
        }
        y1_2 countState;
        if ((changed & 0x30) == 0) {
            int countFlag;
            if ((defaults & 2) == 0) {
                countState = count;
                if (composer.U(count)) {
                    countFlag = 32;
                } else {
                    countFlag = 16;
                }
            } else {
                countState = count;
                countFlag = 16;
            }
            dirty |= countFlag;
        } else {
            countState = count;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.F(content) ? 256 : 128;
        }
        // 0x93 covers bit 0 and the low bit of all three slots, and 146 is 0x92. The test
        // therefore holds only when bit 0 is clear and each slot has its low bit set, and only
        // then is composer.j() consulted.
        if ((dirty & 0x93) == 146 && composer.j()) {
            composer.L();
        } else {
            composer.G();
            // Between composer.G() and composer.x() there are two paths. If changed has bit 0 set
            // and composer.O() is false, the caller's modifier and count are kept and composer.L()
            // is called. Otherwise, defaults are resolved here.
            if ((changed & 1) != 0 && !composer.O()) {
                composer.L();
                if ((defaults & 2) != 0) {
                    dirty &= ~0x70;
                }
            } else {
                actualModifier = modifierDefault != 0 ? Modifier.a_5 : actualModifier;
                if ((defaults & 2) != 0) {
                    countState = o1_2.k(0, null, 2, null);
                    dirty &= ~0x70;
                }
            }
            composer.x();
            if (p_2.H()) {
                p_2.P(933108536, dirty, -1,
                        "com.norletor.mahak.module.payment.ui.view.general.BaseToolbarUI (BaseToolbarUI.kt:24)");
            }
            // shadow below the toolbar fades in while the count is positive
            y1_2 shadowAlpha = c_2.d(((Number) countState.getValue_2()).intValue() > 0 ? 0.15F : 0.0F, null, 0.0F, null, null, composer,
                    0, 30);
            Modifier.a_2 companion = Modifier.a_5;
            Modifier columnModifier = r.h(companion, 0.0F, 1, null);
            b_2.m_2 top = b_2.a.f();
            P0.e_2.a_2 alignment = P0.e_2.a;
            // The outer node's policy comes from h0.i_2.a with b_2.a.f() and alignment.j(). The
            // inner node below uses d_2.g(alignment.n(), false) instead.
            I_2 columnPolicy = h0.i_2.a(top, alignment.j(), composer, 0);
            int columnKeyHash = B0.i_2.a(composer, 0);
            z_2 columnLocals = composer.s();
            Modifier materializedColumn = androidx.compose.ui.c_2.e(composer, columnModifier);
            o1.g_2.a_2 node = o1.g_2.x;
            Function0 columnFactory = node.a();
            // Both nodes are emitted in the same order. B0.i_2.c() runs first if composer.k() is
            // null, then I() opens the node and g() chooses K(factory) or t(). Finally the policy,
            // locals, key hash and materialized modifier are written through the updater.
            if (!Objects.nonNull(composer.k())) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(columnFactory);
            } else {
                composer.t();
            }
            m_2 columnUpdater = C1_2.a(composer);
            C1_2.b(columnUpdater, columnPolicy, node.c());
            C1_2.b(columnUpdater, columnLocals, node.e());
            n_2 setColumnKeyHash = node.b();
            // The key hash is written only when the updater reports g() or holds a different
            // stored value, so an unchanged node skips this write.
            if (columnUpdater.g() || !Intrinsics.areEqual(columnUpdater.D(), columnKeyHash)) {
                columnUpdater.u(columnKeyHash);
                columnUpdater.c(columnKeyHash, setColumnKeyHash);
            }
            C1_2.b(columnUpdater, materializedColumn, node.d());
            h0.m_2 columnScope = h0.m_2.a;
            Modifier boxModifier = r.h(companion, 0.0F, 1, null).e(actualModifier);
            I_2 boxPolicy = d_2.g(alignment.n(), false);
            int boxKeyHash = B0.i_2.a(composer, 0);
            z_2 boxLocals = composer.s();
            Modifier materializedBox = androidx.compose.ui.c_2.e(composer, boxModifier);
            Function0 boxFactory = node.a();
            if (!Objects.nonNull(composer.k())) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(boxFactory);
            } else {
                composer.t();
            }
            m_2 boxUpdater = C1_2.a(composer);
            C1_2.b(boxUpdater, boxPolicy, node.c());
            C1_2.b(boxUpdater, boxLocals, node.e());
            n_2 setBoxKeyHash = node.b();
            if (boxUpdater.g() || !Intrinsics.areEqual(boxUpdater.D(), boxKeyHash)) {
                boxUpdater.u(boxKeyHash);
                boxUpdater.c(boxKeyHash, setBoxKeyHash);
            }
            C1_2.b(boxUpdater, materializedBox, node.d());
            // Shifting dirty right by 3 and masking 0x70 moves content's slot from 0x380 into the
            // second-argument slot, and 6 fills the first slot for f_2.a. The w() that follows
            // closes the inner node, so the strip becomes its sibling.
            content.t(f_2.a, composer, 6 | dirty >> 3 & 0x70);
            composer.w();
            Modifier shadowModifier = r.i(r.h(companion, 0.0F, 1, null), K1.i_2.q(4));
            k0_2.a_2 brush = k0_2.b;
            v0_2.a_2 color = v0_2.b;
            // The gradient list runs from color.a(), rebuilt by v0_2.n with the current
            // shadowAlpha value, to color.g().
            h0.O_2.a(androidx.compose.foundation.b_2.b(shadowModifier,
                    k0_2.a_2.f(brush,
                    kotlin.collections.CollectionsKt.listOf(new v0_2[]{v0_2.j(v0_2.n(color.a(), ((Number) shadowAlpha.getValue_2()).floatValue(), 0.0F, 0.0F,
                    0.0F, 14, null)), v0_2.j(color.g())}), 0.0F, 0.0F, 0, 14, null), null, 0.0F, 6, null), composer, 0);
            // Closes the outer node, balancing the first I(); the two w() calls must stay in this
            // order.
            composer.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        // The captured count is countState, which is the o1_2.k value when count was defaulted on
        // the emitting path.
        b1_2 restartScope = composer.l();
        if (restartScope != null) {
            Modifier finalModifier = actualModifier;
            y1_2 finalCount = countState;
            restartScope.a((restartComposer, force) -> restartBaseToolbarUI(finalModifier, finalCount, content, changed, defaults, (m_2) restartComposer, (Integer) force));
        }
    }

    private static final kotlin.Unit restartBaseToolbarUI(Modifier modifier, y1_2 count, eg.o_2 content, int changed, int defaults, m_2 composer, int force) {
        baseToolbarUI(modifier, count, content, composer, P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }
}

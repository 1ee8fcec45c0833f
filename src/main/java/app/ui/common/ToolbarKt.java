/*
 * Builds a toolbar from nested layout nodes: an outer column holding a bar box (back icon, title
 * box and actions row) and then a gradient strip whose size comes from a value derived from state.
 * Toolbar first folds changed and defaults into a dirty mask. It then either skips the body or
 * resolves the defaulted arguments, and emits each node with the same open, update and close
 * sequence on the composer. Finally it hands scope.a a lambda that calls updateToolbar, which
 * reruns Toolbar with the captured arguments. onBackClick links the icon's cached click lambda to
 * onBackPressed.
 */
package app.ui.common;

import B0.C1_2;
import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;
import B0.y1_2;

import K1.i_2;

import P0.e_2;

import kotlin.collections.CollectionsKt;

import W0.v0_2;

import a0.c_2;
import a0.j_2;
import a0.p0_2;

import androidx.compose.foundation.layout.d_2;
import androidx.compose.ui.Modifier;

import app.ui.DrawableRes;

import eg.n_2;
import eg.o_2;

import kotlin.jvm.internal.Intrinsics;

import h0.J;
import h0.N_2;
import h0.Y_2;
import h0.b_2;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.I_2;

import o1.g_2;

import y0.w0_2;

public abstract class ToolbarKt {
    /**
     * Each argument owns a slot in dirty stepping by 3 bits: modifier at bits 1–2, title 4–5,
     * backgroundColor 7–8, contentColor 10–11, state 13–14, actions 16–17 and onBackPressed 19–20.
     * Where changed leaves a slot empty, its lower bit is written when U, e or F returns false and
     * its upper bit when it returns true; a defaulted modifier, title, state, actions or
     * onBackPressed gets both bits.
     */
    public static final void Toolbar(Modifier modifier, String title, long backgroundColor, long contentColor,
            y1_2 state, o_2 actions, Function0 onBackPressed, m_2 composer, int changed, int defaults) {
        int dirty = changed;
        // Only onBackPressed is null-checked; a null title or state is accepted and handled by the
        // title and shadow code below.
        Intrinsics.checkNotNullParameter(onBackPressed, "onBackPressed");
        // restarted comes from composer.i with the same key later passed to p_2.P, and it receives
        // every composer call that follows.
        m_2 restarted = composer.i(362469464);
        int modifierDefault = defaults & 1;
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (restarted.U(modifier) ? 4 : 2) | changed;
        }
        int titleDefault = defaults & 2;
        String currentTitle;
        if (titleDefault != 0) {
            dirty |= 0x30;
            currentTitle = title;
        } else {
            currentTitle = title;
            if ((changed & 0x30) == 0) {
                dirty |= restarted.U(title) ? 32 : 16;
            }
        }
        if ((changed & 0x180) == 0) {
            // A defaulted background colour short-circuits before e() is called and records only
            // 128; its slot is cleared again once the default is resolved.
            dirty |= (defaults & 4) == 0 && restarted.e(backgroundColor) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= (defaults & 8) == 0 && restarted.e(contentColor) ? 2048 : 1024;
        }
        int stateDefault = defaults & 0x10;
        y1_2 currentState;
        if (stateDefault != 0) {
            dirty |= 0x6000;
            currentState = state;
        } else if ((changed & 0x6000) == 0) {
            currentState = state;
            dirty |= restarted.U(state) ? 16384 : 8192;
        } else {
            currentState = state;
        }
        int actionsDefault = defaults & 0x20;
        o_2 currentActions;
        if (actionsDefault != 0) {
            dirty |= 0x30000;
            currentActions = actions;
        } else {
            currentActions = actions;
            if ((changed & 0x30000) == 0) {
                dirty |= restarted.F(actions) ? 131072 : 65536;
            }
        }
        if ((defaults & 0x40) != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= restarted.F(onBackPressed) ? 1048576 : 524288;
        }
        Modifier currentModifier;
        // Nothing changed: skip the body
        if ((dirty & 0x92493) == 599186 && restarted.j()) {
            restarted.L();
            currentModifier = modifier;
        } else {
            restarted.G();
            // With bit 0 of changed set and restarted.O() false, the caller's values are kept even
            // for defaulted slots, and only the defaulted colour slots are cleared.
            if ((changed & 1) != 0 && !restarted.O()) {
                restarted.L();
                if ((defaults & 4) != 0) {
                    dirty &= ~0x380;
                }
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
                currentModifier = modifier;
            } else {
                // Otherwise each defaulted argument is replaced: modifier by Modifier.a_5, title
                // and state by null, the colours from y0.B_2.a.a(...), and actions by
                // ToolbarSingletons' first lambda.
                if (modifierDefault != 0) {
                    currentModifier = Modifier.a_5;
                } else {
                    currentModifier = modifier;
                }
                if (titleDefault != 0) {
                    currentTitle = null;
                }
                if ((defaults & 4) != 0) {
                    backgroundColor = y0.B_2.a.a(restarted, y0.B_2.b).D();
                    // Clearing bits 7–9 leaves the resolved colour's slot at zero in every
                    // dirty-derived flag word passed on below.
                    dirty &= ~0x380;
                }
                if ((defaults & 8) != 0) {
                    contentColor = y0.B_2.a.a(restarted, y0.B_2.b).s();
                    dirty &= ~0x1c00;
                }
                if (stateDefault != 0) {
                    currentState = null;
                }
                if (actionsDefault != 0) {
                    currentActions = ToolbarSingletons.INSTANCE.getLambda1();
                }
            }
            restarted.x();
            if (p_2.H()) {
                p_2.P(362469464, dirty, -1, "com.example.app.core.ui.common.Toolbar (Toolbar.kt:45)");
            }
            // Shadow height animates to 5 once the state's value is positive
            p0_2 shadowSpec = j_2.l(20, 0, null, 6, null);
            // The target is i_2.q(5) only when currentState is non-null and its value as a Number
            // is above 0; for example, 3 gives 5, while 0, −2 or a null state give 0.
            y1_2 shadowHeight = c_2.c(
                    i_2.q(currentState != null && ((Number) currentState.getValue_2()).intValue() > 0 ? (float) 5 : 0),
                    shadowSpec, null, null, restarted, 48, 12);
            Modifier.a_2 companion = Modifier.a_5;
            Modifier columnModifier = androidx.compose.foundation.layout.r.h(companion, 0.0F, 1, null).e(currentModifier);
            b_2 arrangement = b_2.a;
            b_2.m_2 vertical = arrangement.f();
            e_2.a_2 alignment = e_2.a;
            I_2 columnPolicy = h0.i_2.a(vertical, alignment.j(), restarted, 0);
            int columnHash = B0.i_2.a(restarted, 0);
            B0.z_2 columnLocals = restarted.s();
            Modifier columnMaterialized = androidx.compose.ui.c_2.e(restarted, columnModifier);
            g_2.a_2 node = g_2.x;
            Function0 columnFactory = node.a();
            // Each node below follows the same sequence: B0.i_2.c() when restarted.k() is null,
            // then I(), then K(factory) when restarted.g() is true or t() otherwise, then the
            // policy, locals, hash and materialized modifier are written through C1_2.
            if (!Objects.nonNull(restarted.k())) {
                B0.i_2.c();
            }
            restarted.I();
            if (restarted.g()) {
                restarted.K(columnFactory);
            } else {
                restarted.t();
            }
            m_2 columnUpdater = C1_2.a(restarted);
            C1_2.b(columnUpdater, columnPolicy, node.c());
            C1_2.b(columnUpdater, columnLocals, node.e());
            n_2 setColumnHash = node.b();
            // The hash setter runs only when g() is true or the stored value differs from
            // columnHash, so an unchanged hash is not written again.
            if (columnUpdater.g() || !Intrinsics.areEqual(columnUpdater.D(), columnHash)) {
                columnUpdater.u(columnHash);
                columnUpdater.c(columnHash, setColumnHash);
            }
            C1_2.b(columnUpdater, columnMaterialized, node.d());
            h0.m_2 columnScope = h0.m_2.a;
            // Bar box
            Modifier barModifier = androidx.compose.foundation.layout.r.i(Y_2.c(androidx.compose.foundation.b_2.d(
                    androidx.compose.foundation.layout.r.h(companion, 0.0F, 1, null), backgroundColor, null, 2, null)),
                    i_2.q(52));
            // padding is reused as i_2.q(padding) around the bar, around the back icon and around
            // the actions row.
            float padding = 8;
            Modifier paddedBar = androidx.compose.foundation.layout.o_2.k(barModifier, i_2.q(padding), 0.0F, 2, null);
            I_2 barPolicy = d_2.g(alignment.n(), false);
            int barHash = B0.i_2.a(restarted, 0);
            B0.z_2 barLocals = restarted.s();
            Modifier barMaterialized = androidx.compose.ui.c_2.e(restarted, paddedBar);
            Function0 barFactory = node.a();
            if (!Objects.nonNull(restarted.k())) {
                B0.i_2.c();
            }
            restarted.I();
            if (restarted.g()) {
                restarted.K(barFactory);
            } else {
                restarted.t();
            }
            m_2 barUpdater = C1_2.a(restarted);
            C1_2.b(barUpdater, barPolicy, node.c());
            C1_2.b(barUpdater, barLocals, node.e());
            n_2 setBarHash = node.b();
            if (barUpdater.g() || !Intrinsics.areEqual(barUpdater.D(), barHash)) {
                barUpdater.u(barHash);
                barUpdater.c(barHash, setBarHash);
            }
            C1_2.b(barUpdater, barMaterialized, node.d());
            h0.e_2 boxScope = androidx.compose.foundation.layout.f_2.a;
            // Back icon
            b1.e_2 backPainter = t1.c_2.c(DrawableRes.backIcon, restarted, 0);
            Modifier clippedIcon = T0.e_2.a(companion, o0.g_2.f());
            restarted.V(-195812078);
            // invalid is 1 only when onBackPressed's slot holds exactly 1048576 (bit 20), the
            // value written when F(onBackPressed) returned true; 524288 or a defaulted 0x180000
            // keeps the cached lambda.
            int invalid = (0x380000 & dirty) == 1048576 ? 1 : 0;
            Object cached = restarted.D();
            // A new click lambda is stored when invalid is set or when D() returns m_2.a.a()
            // because nothing is cached yet; V and P bracket this cache access.
            if (invalid != 0 || cached == m_2.a.a()) {
                cached = (Function0) () -> onBackClick(onBackPressed);
                restarted.u(cached);
            }
            Function0 backClick = (Function0) cached;
            restarted.P();
            // contentColor's slot passes through at its own position, bits 10–12, ORed with 0x30.
            y0.z_2.a(backPainter, null,
                    boxScope.b(androidx.compose.foundation.layout.o_2.i(androidx.compose.foundation.d_2.f(clippedIcon, false,
                    null, null, backClick, 7, null), i_2.q(padding)), alignment.h()), contentColor, restarted,
                    dirty & 0x1c00 | 0x30, 0);
            // Title box
            Modifier titleBoxModifier = boxScope.b(androidx.compose.foundation.layout.o_2.k(
                    androidx.compose.foundation.layout.r.h(companion, 0.0F, 1, null), i_2.q(42), 0.0F, 2, null),
                    alignment.e());
            I_2 titlePolicy = d_2.g(alignment.e(), false);
            int titleHash = B0.i_2.a(restarted, 0);
            B0.z_2 titleLocals = restarted.s();
            Modifier titleMaterialized = androidx.compose.ui.c_2.e(restarted, titleBoxModifier);
            Function0 titleFactory = node.a();
            if (!Objects.nonNull(restarted.k())) {
                B0.i_2.c();
            }
            restarted.I();
            if (restarted.g()) {
                restarted.K(titleFactory);
            } else {
                restarted.t();
            }
            m_2 titleUpdater = C1_2.a(restarted);
            C1_2.b(titleUpdater, titlePolicy, node.c());
            C1_2.b(titleUpdater, titleLocals, node.e());
            n_2 setTitleHash = node.b();
            if (titleUpdater.g() || !Intrinsics.areEqual(titleUpdater.D(), titleHash)) {
                titleUpdater.u(titleHash);
                titleUpdater.c(titleHash, setTitleHash);
            }
            C1_2.b(titleUpdater, titleMaterialized, node.d());
            restarted.V(1758381588);
            // A null title, which is the default, skips w0_2.b, but the V and P pair around it is
            // still emitted.
            if (currentTitle != null) {
                // The flags shift contentColor's slot down by 3, so 2048 becomes 256 in bits 7–9.
                w0_2.b(currentTitle, null, contentColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        y0.B_2.a.c(restarted, y0.B_2.b).n(), restarted, dirty >> 3 & 0x380, 0, 65530);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            }
            restarted.P();
            // w() calls must match the opened nodes: the title box closes here, the actions row
            // and the bar close below, and the outer column closes last, after the gradient strip.
            restarted.w();
            // Actions row
            Modifier actionsModifier = boxScope.b(androidx.compose.foundation.layout.o_2.k(companion, i_2.q(padding), 0.0F,
                    2, null), alignment.f());
            e_2.c_2 centerVertically = alignment.i();
            b_2.e_2 horizontal = arrangement.c();
            // Moves the actions slot from bits 16–18 to 10–12 and adds 0x1b0; for example, 131072
            // becomes 2048, so actionsChanged is 2480.
            int actionsChanged = dirty >> 6 & 0x1c00 | 0x1b0;
            I_2 rowPolicy = J.b(horizontal, centerVertically, restarted, 54);
            int actionsHash = B0.i_2.a(restarted, 0);
            B0.z_2 actionsLocals = restarted.s();
            Modifier actionsMaterialized = androidx.compose.ui.c_2.e(restarted, actionsModifier);
            Function0 actionsFactory = node.a();
            if (!Objects.nonNull(restarted.k())) {
                B0.i_2.c();
            }
            restarted.I();
            if (restarted.g()) {
                restarted.K(actionsFactory);
            } else {
                restarted.t();
            }
            m_2 actionsUpdater = C1_2.a(restarted);
            C1_2.b(actionsUpdater, rowPolicy, node.c());
            C1_2.b(actionsUpdater, actionsLocals, node.e());
            n_2 setActionsHash = node.b();
            if (actionsUpdater.g() || !Intrinsics.areEqual(actionsUpdater.D(), actionsHash)) {
                actionsUpdater.u(actionsHash);
                actionsUpdater.c(actionsHash, setActionsHash);
            }
            C1_2.b(actionsUpdater, actionsMaterialized, node.d());
            // The actions slot is shifted again, to bits 4–6, and ORed with 6: from 2480, >> 6
            // gives 38, & 0x70 gives 32, so actions.t receives N_2.a and 38.
            currentActions.t(N_2.a, restarted, actionsChanged >> 6 & 0x70 | 6);
            restarted.w();
            restarted.w();
            // Gradient shadow below the bar
            Modifier shadowModifier = androidx.compose.foundation.layout.r.i(androidx.compose.foundation.layout.r.h(companion,
                    0.0F, 1, null), ((i_2) shadowHeight.getValue_2()).v());
            W0.k0_2.a_2 brushCompanion = W0.k0_2.b;
            v0_2.a_2 colorCompanion = v0_2.b;
            h0.O_2.a(androidx.compose.foundation.b_2.b(shadowModifier,
                    W0.k0_2.a_2.f(brushCompanion, CollectionsKt.listOf(new v0_2[]{v0_2.j(colorCompanion.a()), v0_2.j(colorCompanion.g())}),
                    0.0F, 0.0F, 0, 14, null), null, 0.08F, 2, null), restarted, 0);
            restarted.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        // If restarted.l() returns null, no rerun lambda is registered. The final copies are
        // needed because Java lambdas capture only effectively final locals, and these locals were
        // reassigned above.
        b1_2 scope = restarted.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            String finalTitle = currentTitle;
            long finalBackgroundColor = backgroundColor;
            long finalContentColor = contentColor;
            y1_2 finalState = currentState;
            o_2 finalActions = currentActions;
            // Passes the original changed and defaults rather than dirty, so the rerun derives its
            // mask and defaults afresh.
            scope.a((given0, given1) -> updateToolbar(finalModifier, finalTitle, finalBackgroundColor, finalContentColor,
                    finalState, finalActions, onBackPressed, changed, defaults, (m_2) given0, (Integer) given1));
        }
    }

    /**
     * Adapts onBackPressed to the cached Function0 built in Toolbar: it calls e() on it and
     * returns Unit.
     */
    private static final kotlin.Unit onBackClick(Function0 onBackPressed) {
        onBackPressed.e();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Reruns Toolbar with the captured arguments, the composer handed in by the scope, and changed
     * | 1 passed through P0_2.a.
     */
    private static final kotlin.Unit updateToolbar(Modifier modifier, String title, long backgroundColor, long contentColor,
            y1_2 state, o_2 actions, Function0 onBackPressed, int changed, int defaults, m_2 composer, int force) {
        Toolbar(modifier, title, backgroundColor, contentColor, state, actions, onBackPressed, composer,
                P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }
}

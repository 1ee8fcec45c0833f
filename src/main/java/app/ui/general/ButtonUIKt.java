/*
 * buttonUI emits one node whose modifier starts from a fixed size. It adds a background colour
 * chosen by isEnable, a shape built from corner 4, a d_2.f call that receives isEnable and
 * onClick, and an outer o_2.j call. Inside, the label is drawn by w0_2.b with a font family from
 * Fonts.buttonLabel and 22 as the size argument. When isOutLine is true, a y0.O_2.b element is
 * added at alignment.f(). On the emitting path isEnable defaults to true and isOutLine to false,
 * and restartButtonUI re-enters through the registered lambda.
 */
package app.ui.general;

import B0.C1_2;
import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;
import B0.z_2;

import C1.k_2;

import K1.y_2;

import W0.H1_2;

import androidx.compose.foundation.b_2;
import androidx.compose.foundation.d_2;
import androidx.compose.foundation.layout.f_2;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;

import app.payment.res.Fonts;
import app.payment.theme.PaymentColors;

import eg.n_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.I_2;

import y0.B_2;
import y0.w0_2;

public abstract class ButtonUIKt {
    /**
     * Slots are label 0x6, isEnable 0x30, isOutLine 0x180 and onClick 0xc00. The skip test uses
     * 0x493 against 1170 as in the visibility wrappers.
     */
    public static final void buttonUI(String label, boolean isEnable, boolean isOutLine, Function0 onClick, m_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        m_2 composer = parentComposer.i(-1958205987);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.U(label) ? 4 : 2) | changed;
        }
        int isEnableDefault = defaults & 2;
        if (isEnableDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.a(isEnable) ? 32 : 16;
        }
        int isOutLineDefault = defaults & 4;
        if (isOutLineDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.a(isOutLine) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.F(onClick) ? 2048 : 1024;
        }
        if ((dirty & 0x493) == 1170 && composer.j()) {
            composer.L();
        } else {
            // Defaults are applied only when the body runs. A skipped call keeps the caller's
            // flags, and those are the values the restart lambda captures.
            if (isEnableDefault != 0) {
                isEnable = true;
            }
            if (isOutLineDefault != 0) {
                isOutLine = false;
            }
            if (p_2.H()) {
                p_2.P(-1958205987, dirty, -1,
                        "com.norletor.mahak.module.payment.ui.view.general.ButtonUI (ButtonUI.kt:31)");
            }
            Modifier.a_2 companion = Modifier.a_5;
            Modifier sizeModifier = r.i(r.h(companion, 0.0F, 1, null), K1.i_2.q(48));
            // The colour choice sits in its own V/P group. A disabled button uses
            // PaymentColors.disabled() instead of the theme's B() colour.
            composer.V(292222194);
            long backgroundColor = isEnable ? B_2.a.a(composer, B_2.b).B() : PaymentColors.disabled();
            composer.P();
            // corner feeds both shape arguments and the second value of the outer o_2.j call,
            // whose first value is 16.
            float corner = 4;
            Modifier boxModifier = androidx.compose.foundation.layout.o_2.j(d_2.f(T0.e_2.a(b_2.c(sizeModifier, backgroundColor,
                    o0.g_2.c(K1.i_2.q(corner))), o0.g_2.c(K1.i_2.q(corner))), isEnable, null, null, onClick, 6, null), K1.i_2.q(16),
                    K1.i_2.q(corner));
            P0.e_2.a_2 alignment = P0.e_2.a;
            I_2 boxPolicy = androidx.compose.foundation.layout.d_2.g(alignment.e(), false);
            int boxKeyHash = B0.i_2.a(composer, 0);
            z_2 boxLocals = composer.s();
            Modifier materializedBox = c_2.e(composer, boxModifier);
            o1.g_2.a_2 node = o1.g_2.x;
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
            h0.e_2 boxScope = f_2.a;
            k_2 fontFamily = C1.m_2.a(C1.q_2.b(Fonts.buttonLabel, null, 0, 0, 14, null));
            B_2 theme = B_2.a;
            int themeStable = B_2.b;
            // dirty & 0xe keeps the label's slot as the first argument, and 0xc00 gives the fourth
            // argument, the size 22, both bits.
            w0_2.b(label, null, theme.a(composer, themeStable).q(), y_2.f(22), null, null, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, dirty & 0xe | 0xc00, 0, 130994);
            // The V/P group is opened and closed whether or not isOutLine is true, so the group
            // structure stays the same in both cases.
            composer.V(-626187774);
            if (isOutLine) {
                y0.O_2.b(boxScope.b(r.r(companion, K1.i_2.q(28)), alignment.f()), theme.a(composer, themeStable).o(), K1.i_2.q(2), 0L, H1_2.b.b(), composer, 384,
                        8);
            }
            composer.P();
            // Closes the node opened by I(), after both the label and the optional element have
            // been emitted inside it.
            composer.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        b1_2 restartScope = composer.l();
        if (restartScope != null) {
            boolean finalIsEnable = isEnable;
            boolean finalIsOutLine = isOutLine;
            restartScope.a((restartComposer, force) -> restartButtonUI(label, finalIsEnable, finalIsOutLine, onClick, changed, defaults, (m_2) restartComposer, (Integer) force));
        }
    }

    private static final kotlin.Unit restartButtonUI(String label, boolean isEnable, boolean isOutLine, Function0 onClick, int changed, int defaults, m_2 composer, int force) {
        buttonUI(label, isEnable, isOutLine, onClick, composer, P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }
}

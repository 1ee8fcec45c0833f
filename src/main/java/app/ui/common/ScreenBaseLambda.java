/*
 * A three-argument composable body that draws nothing: besides its skip check, it only emits the
 * p_2 trace calls keyed -389698877, and it rejects a null first argument.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.o_2;

import kotlin.jvm.internal.Intrinsics;

import h0.M_2;

final class ScreenBaseLambda implements o_2 {
    public static final ScreenBaseLambda INSTANCE = new ScreenBaseLambda();

    ScreenBaseLambda() {
    }

    public final void compose(M_2 columnScope, m_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(columnScope, "<this>");
        // Mask 17 checks bits 0 and 4. The early return happens only when bit 4 is set, bit 0 is
        // clear and composer.j() is true.
        if ((changed & 17) == 16 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-389698877, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$ScreenBaseKt.lambda-1.<anonymous> (ScreenBase.kt:29)");
        }
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object t(Object scope, Object composer, Object changed) {
        compose((M_2) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

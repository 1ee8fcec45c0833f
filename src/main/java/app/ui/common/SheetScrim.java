package app.ui.common;

import B0.m_2;
import B0.p_2;

import W0.v0_2;

import androidx.compose.foundation.b_2;
import androidx.compose.ui.Modifier;

import eg.o_2;

import kotlin.jvm.internal.Intrinsics;

final class SheetScrim implements o_2 {
    public static final SheetScrim INSTANCE = new SheetScrim();

    SheetScrim() {
    }

    /**
     * Draws one box filled with v0_2.b.a() adjusted by 0.2F, passing 6 as flags. The skip test
     * matches EmptySheetContent: bit 4 set, bit 0 clear, j() true. `it` must be non-null.
     */
    public final void renderContent(h0.C_2 it, m_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(it, "it");
        if ((changed & 0x11) == 16 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-145924263, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$BottomSheetKt.lambda-2.<anonymous> (BottomSheet.kt:208)");
        }
        h0.O_2.a(b_2.d(androidx.compose.foundation.layout.r.f(Modifier.a_5, 0.0F, 1, null),
                v0_2.n(v0_2.b.a(), 0.2F, 0.0F, 0.0F, 0.0F, 14, null), null, 2, null), composer, 6);
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object t(Object obj, Object obj2, Object obj3) {
        renderContent((h0.C_2) obj, (m_2) obj2, ((Number) obj3).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * A three-argument o_2 with an empty body, shared through BottomSheetSingletons.getcontent; t
 * casts the arguments and calls renderContent.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.o_2;

import kotlin.jvm.internal.Intrinsics;

import h0.e_2;

final class EmptySheetContent implements o_2 {
    public static final EmptySheetContent INSTANCE = new EmptySheetContent();

    EmptySheetContent() {
    }

    public final void renderContent(e_2 BottomSheet, m_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(BottomSheet, "<this>");
        // 0x11 tests bits 0 and 4: the early exit needs bit 4 set, bit 0 clear and composer.j()
        // true, so 16 skips while 17 or 0 fall through.
        if ((changed & 0x11) == 16 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-419437222, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$BottomSheetKt.lambda-1.<anonymous> (BottomSheet.kt:83)");
        }
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object t(Object obj, Object obj2, Object obj3) {
        renderContent((e_2) obj, (m_2) obj2, ((Number) obj3).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Composes the discount sheet title as one text: the StringIds.discountTitle string from g_2.a, a
 * font family built from ViewIds.titleFont, size TextUnitKt.f(18), PaymentColors.getTextColor()
 * and alignment j_2.b.a(), all passed to TextKt.b. DiscountSheetSingletons wraps INSTANCE.
 */
package app.payment;

import B0.Composer;
import B0.ComposerKt;

import app.payment.theme.PaymentColors;

import C1.FontFamily;
import C1.m_2;
import C1.q_2;

import J1.j_2;
import K1.TextUnitKt;
import res.ids.StringIds;
import res.ids.ViewIds;
import t1.g_2;
import y0.TextKt;

import eg.n_2;

import Pf.Unit;

import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;

final class DiscountSheetTitleContent implements n_2 {
    public static final DiscountSheetTitleContent INSTANCE = new DiscountSheetTitleContent();

    DiscountSheetTitleContent() {
    }

    /**
     * This generic entry point unboxes changed to an int, delegates to the typed invoke and
     * returns Unit.a.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.a;
    }

    public final void invoke(Composer composer, int changed) {
        // When (changed & 3) == 2 and composer.j() is true, the method calls L() and renders
        // nothing. For example, changed = 2 skips, while changed = 3 or 0 renders.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-193750086, changed, -1, "com.norletor.mahak.module.payment.ui.view.ComposableSingletons$DiscountSheetUIKt.lambda-1.<anonymous> (DiscountSheetUI.kt:175)");
        }
        String string = g_2.a(StringIds.discountTitle, composer, 0);
        FontFamily fontFamily = m_2.a(q_2.b(ViewIds.titleFont, null, 0, 0, 14, null));
        long fontSize = TextUnitKt.f(18);
        long textColor = PaymentColors.getTextColor();
        int textAlign = j_2.b.a();
        TextKt.b(string, r.h(Modifier.a_5, 0.0f, 1, null), textColor, fontSize, null, null, fontFamily, 0L, null, j_2.h(textAlign), 0L, 0, false, 0, 0, null, null, composer, 3504, 0, 130480);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
}

/*
 * Another body-less n_2, held by ButtonSingletons as lambda8 under the same key, -289348372, that
 * it passes to p_2.P; invoke casts its arguments and delegates to renderContent.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.n_2;

final class ButtonLambda8 implements n_2 {
    public static final ButtonLambda8 INSTANCE = new ButtonLambda8();

    ButtonLambda8() {
    }

    public final void renderContent(m_2 composer, int changed) {
        // Bits 0–1 of changed decide the early exit: the value 2 with composer.j() true skips, as
        // with changed 10.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-289348372, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$ButtonKt.lambda-8.<anonymous> (Button.kt:355)");
        }
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        renderContent((m_2) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

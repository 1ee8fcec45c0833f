/*
 * An n_2 with an empty body: invoke casts its arguments and calls renderContent, which either
 * exits early or brackets nothing with p_2.P and p_2.O.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.n_2;

final class ButtonLambda7 implements n_2 {
    public static final ButtonLambda7 INSTANCE = new ButtonLambda7();

    ButtonLambda7() {
    }

    public final void renderContent(m_2 composer, int changed) {
        // Exits early only when changed & 3 is 2 and composer.j() is true; changed 6 qualifies, 7
        // does not.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(1599210571, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$ButtonKt.lambda-7.<anonymous> (Button.kt:354)");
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

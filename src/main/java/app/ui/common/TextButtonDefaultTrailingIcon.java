/*
 * An n_2 with an empty body, held by ButtonSingletons as lambda2 and returned by
 * textButtonTrailingIcon; invoke delegates to renderContent.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.n_2;

final class TextButtonDefaultTrailingIcon implements n_2 {
    public static final TextButtonDefaultTrailingIcon INSTANCE = new TextButtonDefaultTrailingIcon();

    TextButtonDefaultTrailingIcon() {
    }

    public final void renderContent(m_2 composer, int changed) {
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            // The key -868097460 equals the one ButtonSingletons passes to d_2.b for lambda2;
            // nothing is emitted between p_2.P and p_2.O.
            p_2.P(-868097460, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$ButtonKt.lambda-2.<anonymous> (Button.kt:215)");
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

/*
 * A two-argument composable body that draws nothing: apart from its skip check, it only brackets
 * an empty span with the p_2 trace calls keyed -2134573561.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.n_2;

final class FieldLambda implements n_2 {
    public static final FieldLambda INSTANCE = new FieldLambda();

    FieldLambda() {
    }

    public final void compose(m_2 composer, int changed) {
        // Returns early only when bits 0–1 of changed equal 2 and composer.j() is true.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-2134573561, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$FieldKt.lambda-1.<anonymous> (Field.kt:70)");
        }
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        compose((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

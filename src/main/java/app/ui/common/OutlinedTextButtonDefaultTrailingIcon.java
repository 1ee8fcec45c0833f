/*
 * A stateless singleton n_2 lambda with an empty body: invoke unboxes its second argument to an
 * int, passes both arguments to renderContent and returns kotlin.Unit, so no path draws anything.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.n_2;

final class OutlinedTextButtonDefaultTrailingIcon implements n_2 {
    public static final OutlinedTextButtonDefaultTrailingIcon INSTANCE = new OutlinedTextButtonDefaultTrailingIcon();

    OutlinedTextButtonDefaultTrailingIcon() {
    }

    /**
     * Empty content. (changed & 3) == 2 with j() true returns after L(). Other values just run the
     * guarded p_2 calls.
     */
    public final void renderContent(m_2 composer, int changed) {
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(1514830739, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$ButtonKt.lambda-4.<anonymous> (Button.kt:244)");
        }
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // A null obj2 throws NullPointerException at intValue(), and an obj that is not an m_2 or
        // an obj2 that is not a Number throws ClassCastException.
        renderContent((m_2) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Holds one shared, stateless n_2 instance whose invoke hands its two arguments to renderContent,
 * which emits nothing, and then returns kotlin.Unit.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.n_2;

final class TextButtonDefaultLeadingIcon implements n_2 {
    public static final TextButtonDefaultLeadingIcon INSTANCE = new TextButtonDefaultLeadingIcon();

    TextButtonDefaultLeadingIcon() {
    }

    /**
     * Empty content. With (changed & 3) == 2, meaning bit 1 set and bit 0 clear, and j() true, it
     * returns after L().
     */
    public final void renderContent(m_2 composer, int changed) {
        // Worked values: changed 6 gives 6 & 3 = 2, so it skips whenever j() is true; changed 7
        // gives 7 & 3 = 3 and falls through to the p_2 calls.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(1498233165, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$ButtonKt.lambda-1.<anonymous> (Button.kt:214)");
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

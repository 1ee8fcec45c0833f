/*
 * An n_2 with an empty body, kept as lambda6 and returned by
 * ButtonSingletons.textButtonSmallTrailingIcon; invoke converts the second argument with
 * Number.intValue before delegating.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.n_2;

final class TextButtonSmallDefaultTrailingIcon implements n_2 {
    public static final TextButtonSmallDefaultTrailingIcon INSTANCE = new TextButtonSmallDefaultTrailingIcon();

    TextButtonSmallDefaultTrailingIcon() {
    }

    public final void renderContent(m_2 composer, int changed) {
        // Only changed values whose bits 0–1 equal 2, such as 2 or 18, can skip, and then only
        // when composer.j() is true.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-1548734687, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$ButtonKt.lambda-6.<anonymous> (Button.kt:323)");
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

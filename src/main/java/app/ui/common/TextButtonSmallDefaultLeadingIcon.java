/*
 * A single shared n_2 instance with an empty body; invoke casts obj to m_2, unboxes obj2 through
 * Number.intValue() and passes both to renderContent before returning kotlin.Unit.
 */
package app.ui.common;

import B0.m_2;
import B0.p_2;

import eg.n_2;

final class TextButtonSmallDefaultLeadingIcon implements n_2 {
    /**
     * Created once when the class initialises; the package-private constructor keeps any other
     * instances inside this package.
     */
    public static final TextButtonSmallDefaultLeadingIcon INSTANCE = new TextButtonSmallDefaultLeadingIcon();

    TextButtonSmallDefaultLeadingIcon() {
    }

    /**
     * Empty content. Bit 1 set, bit 0 clear and j() true skip via L(). Otherwise only the
     * p_2.H()-guarded calls execute.
     */
    public final void renderContent(m_2 composer, int changed) {
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        // P and O each sit behind their own H() check.
        if (p_2.H()) {
            p_2.P(-52948800, changed, -1, "com.example.app.core.ui.common.ComposableSingletons$ButtonKt.lambda-5.<anonymous> (Button.kt:322)");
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

/*
 * Keeps one n_2 content function, built once in the static initializer through d_2.b and returned
 * by getContent, so every caller shares the same instance. When rendering, it either returns early
 * after composer.L() or builds text from StepColors.discountSheetNote and passes it, with a style
 * and a color read through B_2.a, to w0_2.b.
 */
package app.ui.compose;

import B0.m_2;
import B0.p_2;

import J0.d_2;

import J1.j_2;

import kotlin.Unit;

import W0.v0_2;

import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;

import eg.n_2;

import resources.StepColors;

import t1.g_2;

import y0.B_2;
import y0.w0_2;

import y1.T_2;

public final class DiscountSheetSingletons {
    public static final DiscountSheetSingletons INSTANCE = new DiscountSheetSingletons();

    private static n_2 content = d_2.b(2028960400, false,
            new n_2() {
                public final void renderContent(m_2 composer, int block) {
                    // Only the low two bits of block matter: 6 (binary 110) gives 2 and returns
                    // early when composer.j() is true, while 7 gives 3 and always renders.
                    if ((block & 3) == 2 && composer.j()) {
                        composer.L();
                        return;
                    }
                    // Both p_2.P and the closing p_2.O run only when p_2.H() is true, and P uses
                    // the same key as d_2.b above.
                    if (p_2.H()) {
                        p_2.P(2028960400, block, -1, "com.example.app.module.lms.ui.view.purchase.ComposableSingletons$LmsDiscountSheetUIKt.lambda-1.<anonymous> (LmsDiscountSheetUI.kt:166)");
                    }
                    
                    String text = g_2.a(StepColors.discountSheetNote, composer, 0);
                    B_2 marialTheme = B_2.a;
                    // The same $changed value goes to both marialTheme.c and marialTheme.a.
                    int $changed = B_2.b;
                    T_2 textStyle = marialTheme.c(composer, $changed).a();
                    long onSecondary = v0_2.n(marialTheme.a(composer, $changed).s(), 0.4f, 0.0f, 0.0f, 0.0f, 14, (Object) null);
                    
                    int fontStyle = j_2.b.a();
                    w0_2.b(
                            text,
                            r.h(Modifier.Companion, 0.0f, 1, (Object) null),
                            onSecondary,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            j_2.h(fontStyle),
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            textStyle,
                            composer,
                            48,
                            0,
                            65016);
                    if (p_2.H()) p_2.O();
                }
                
                @Override
                public Object invoke(Object p1, Object p2) {
                    // Casts p1 to m_2 and unboxes p2 through Number, so arguments of other types
                    // throw ClassCastException.
                    renderContent((m_2) p1, ((Number) p2).intValue()) ;
                    return Unit.INSTANCE;
                }
            }
    );

    public final n_2 getContent() {
        return content;
    }
}

/*
 * Renders the overlay shown while answers are posted. It logs "posting answers...", then calls
 * O_2.b with mostly default arguments and a value from H1_2.b.b(). The p_2.H() checks wrap the
 * body in a matching p_2.P and p_2.O pair.
 */
package app.ui.examresult;

import B0.m_2;
import B0.p_2;

import W0.H1_2;

import Z.e_2;

import logging.Logger;

import eg.o_2;

import kotlin.jvm.internal.Intrinsics;

import y0.O_2;

final class ExamPostingOverlay implements o_2 {
    public static final ExamPostingOverlay INSTANCE = new ExamPostingOverlay();

    /**
     * The receiver scope must be non-null; the label in the message comes from the receiver
     * parameter's name.
     */
    public final void render(e_2 scope, m_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(scope, "$this$AnimatedFadeVisibility");
        if (p_2.H()) {
            p_2.P(
                    -58486374,
                    changed,
                    -1,
                    "com.norletor.mahak.module.lms.ui.view.exam.ComposableSingletons$ExamAnswerResultScreenKt.lambda-1.<anonymous> (ExamAnswerResultScreen.kt:166)");
        }
        Logger.INSTANCE.log("posting answers...");
        O_2.b(null, 0L, 0.0F, 0L, H1_2.b.b(), composer, 0, 15);
        if (p_2.H()) {
            p_2.O();
        }
    }

    /**
     * Adapts the generic three-argument call: it casts the first two arguments, unboxes the third
     * as an int and returns Unit.
     */
    @Override
    public Object t(Object o, Object o1, Object o2) {
        render((e_2) o, (m_2) o1, ((Number) o2).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Builds two static composable wrappers once at class load, one around ExamPostingOverlay and one
 * around ExamResultScreenContent, and exposes only the overlay through a getter.
 */
package app.ui.examresult;

import J0.d_2;

import eg.n_2;
import eg.o_2;

/**
 * Holds composable lambda instances for the exam answer result screen.
 */
public final class ExamAnswerResultComposables {
    public static final ExamAnswerResultComposables INSTANCE = new ExamAnswerResultComposables();

    /**
     * Each numeric key passed here is the same key the wrapped class passes to p_2.P, so the two
     * values must stay in step.
     */
    private static o_2 overlayContent =
            d_2.b(
                    -58486374,
                    false,
                    ExamPostingOverlay.INSTANCE);

    private static n_2 resultContent =
            d_2.b(
                    315240716,
                    false, ExamResultScreenContent.INSTANCE);

    public final o_2 getOverlayContent() {
        return overlayContent;
    }
}

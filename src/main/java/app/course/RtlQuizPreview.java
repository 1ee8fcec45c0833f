package app.course;

import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalKt;
import B0.ProvidedValue;
import J0.ComposableLambdaKt;
import K1.v_2;
import Pf.Unit;
import app.lms.model.Quiz;
import androidx.compose.ui.platform.z0_2;
import eg.Function2;

/**
 * Wraps the quiz preview in a provider. The inner lambda is keyed 904369938, the same key
 * QuizPreviewContent passes to ComposerKt.P.
 */
final class RtlQuizPreview implements Function2 {
    public static final RtlQuizPreview INSTANCE = new RtlQuizPreview();

    RtlQuizPreview() {
    }

    public final void Content(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(1606570578, changed, -1, "com.norletor.mahak.module.lms.ui.view.course.ComposableSingletons$LessonScreenKt.lambda-3.<anonymous> (LessonScreen.kt:718)");
        }
        // A new Quiz is taken from Quiz.Companion.a() on every call and handed to the inner lambda
        // through its constructor.
        Quiz quiz = Quiz.Companion.a();
        // Render the quiz content with a right-to-left layout direction
        CompositionLocalKt.a(z0_2.l().d(v_2.Rtl), ComposableLambdaKt.d(904369938, true, new QuizPreviewContent(quiz), composer, 54), composer, ProvidedValue.i | 48);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Content((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}

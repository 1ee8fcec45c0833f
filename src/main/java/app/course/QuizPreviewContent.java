/*
 * Renders the preview body for one quiz by passing three things to LessonScreenKt.showQuizUi: the
 * quiz given at construction, the value true, and a callback that ignores its Quiz. RtlQuizPreview
 * builds it around Quiz.Companion.a() and wraps it under key 904369938 inside a right-to-left
 * provider.
 */
package app.course;

import B0.Composer;
import B0.ComposerKt;
import Pf.Unit;
import app.lms.model.Quiz;
import eg.Function2;
import fg.Intrinsics;
import kotlin.jvm.functions.Function1;

final class QuizPreviewContent implements Function2 {
    final Quiz quiz;

    QuizPreviewContent(Quiz quiz) {
        this.quiz = quiz;
    }

    private static final Unit ignoreQuiz(Quiz it) {
        Intrinsics.i(it, "it");
        return Unit.INSTANCE;
    }

    public final void Content(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(904369938, changed, -1, "com.norletor.mahak.module.lms.ui.view.course.ComposableSingletons$LessonScreenKt.lambda-3.<anonymous>.<anonymous> (LessonScreen.kt:720)");
        }
        Quiz quiz = this.quiz;
        composer.V(640152477);
        // A new callback is built and stored with composer.u only when D() returns Composer.a.a();
        // otherwise the stored value is cast and reused.
        Object value = composer.D();
        if (value == Composer.a.a()) {
            value = (Function1) it -> ignoreQuiz((Quiz) it);
            composer.u(value);
        }
        Function1 function = (Function1) value;
        composer.P();
        LessonScreenKt.showQuizUi(quiz, true, function, composer, 432);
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

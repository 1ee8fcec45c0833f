/*
 * Draws the header icon for a QuizState inside an AnimatedContent scope. IDLE and CHOICED both
 * call showColoredIcon, with a theme color and the selection color respectively. CORRECT and WRONG
 * call their own icon methods. QuizComposables wraps this object as its header lambda, and invoke
 * unboxes the four arguments before calling renderState.
 */
package app.lms.quiz;

import animation.AnimatedContentScope;

import functions.MyCourseMapper;

import jvm.Intrinsics;

import lang.NoWhenBranchException;
import lang.Unit;

import material.MaterialTheme;

import runtime.Composer;
import runtime.ComposerKt;

import theme.ColorDefaults;

final class QuizStateContent implements MyCourseMapper {

    public static final QuizStateContent INSTANCE = new QuizStateContent();

    QuizStateContent() {
    }

    /**
     * Each case opens composer.V with its own key and closes with composer.P around a single icon
     * call. The default case also closes the pair before it throws.
     */
    public final void renderState(AnimatedContentScope scope, QuizState quizState, Composer composer, int changed) {
        Intrinsics.i(scope, "$this$AnimatedContent");
        Intrinsics.i(quizState, "state");
        if (ComposerKt.H()) {
            ComposerKt.P(-1248702920, changed, -1, "com.norletor.mahak.module.lms.ui.view.quiz.ComposableSingletons$QuizQuestionsScreenKt.lambda-1.<anonymous> (QuizQuestionsScreen.kt:303)");
        }
        switch (quizState) {
            case IDLE:
                composer.V(-1278424215);
                // IDLE colors the icon with .o() of the MaterialTheme.a.a(composer,
                // MaterialTheme.b) result, while CHOICED uses ColorDefaults.getSelectionColor().
                QuizQuestionsScreen.showColoredIcon(MaterialTheme.a.a(composer, MaterialTheme.b).o(), composer, 0);
                composer.P();
                break;
            case CHOICED:
                composer.V(-1278420847);
                QuizQuestionsScreen.showColoredIcon(ColorDefaults.getSelectionColor(), composer, 0);
                composer.P();
                break;
            case CORRECT:
                composer.V(-1278418236);
                QuizQuestionsScreen.showCorrectIcon(composer, 0);
                composer.P();
                break;
            case WRONG:
                composer.V(-1278416094);
                QuizQuestionsScreen.showWrongIcon(composer, 0);
                composer.P();
                break;
            // None of the four QuizState constants reaches this case; if it is reached, it throws
            // NoWhenBranchException.
            default:
                composer.V(-1278426050);
                composer.P();
                throw new NoWhenBranchException();
        }
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object scope, Object state, Object composer, Object changed) {
        renderState((AnimatedContentScope) scope, (QuizState) state, (Composer) composer, ((Number) changed).intValue());
        return Unit.a;
    }
}

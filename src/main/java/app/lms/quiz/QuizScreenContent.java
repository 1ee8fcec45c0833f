/*
 * Renders a right-to-left preview of QuizQuestionsScreen using a sample Quiz and a MutableState
 * that starts at FetchState.Idle. renderScreen runs first and sets up the quiz and the state. It
 * then hands an inner composable lambda to Decoration.provide. That inner renderContent captures
 * both values, adds a cached no-op callback and calls QuizQuestionsScreen.quizQuestionsScreen. The
 * invoke methods at both levels only unbox the Composer and the int flags.
 */
package app.lms.quiz;

import androidx.compose.ui.platform.z0_2;

import com.norletor.mahak.core.data.model.FetchState;

import composable.ComposableLambdaKt;

import functions.Function2;

import java.util.List;

import jvm.Intrinsics;

import lang.Unit;

import app.lms.model.Quiz;

import runtime.Composer;
import runtime.ComposerKt;
import runtime.Decoration;
import runtime.MutableState;
import runtime.ProvidedValue;
import runtime.SnapshotStateFactory;

import unit.LayoutDirection;

final class QuizScreenContent implements Function2 {

    public static final QuizScreenContent INSTANCE = new QuizScreenContent();

    QuizScreenContent() {
    }

    // No-op callback handed to the previewed screen.
    private static final Unit renderContent$lambda$1(long value, List list) {
        Intrinsics.i(list, "<unused var>");
        return Unit.a;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // changed arrives boxed and must be a Number; its int value is forwarded unchanged.
        renderScreen((Composer) composer, ((Number) changed).intValue());
        return Unit.a;
    }

    public final void renderScreen(Composer composer, int changed) {
        // With changed = 2 or 6, changed & 3 is 2. If composer.j() also returns true, only
        // composer.L() runs and nothing below is drawn.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        // ComposerKt.P runs only when ComposerKt.H() is true, and the closing ComposerKt.O at the
        // end checks the same condition, so each P call gets a matching O.
        if (ComposerKt.H()) {
            ComposerKt.P(2088584388, changed, -1, "com.norletor.mahak.module.lms.ui.view.quiz.ComposableSingletons$QuizQuestionsScreenKt.lambda-2.<anonymous> (QuizQuestionsScreen.kt:565)");
        }
        // Declared final so the anonymous inner lambda can capture it.
        final Quiz quiz = Quiz.Companion.sample();
        composer.V(229406450);
        Object remembered = composer.D();
        // A new MutableState holding FetchState.Idle is built only when D() returns the
        // Composer.Companion.a() value, and is then passed to u(); otherwise the object D()
        // returned is used as is.
        if (remembered == Composer.Companion.a()) {
            remembered = SnapshotStateFactory.mutableStateOf(new FetchState.Idle(), null, 2, null);
            composer.u(remembered);
        }
        // Declared final for capture, and passed to the screen as its third argument.
        final MutableState mutableState = (MutableState) remembered;
        composer.P();
        // LayoutDirection.Rtl goes through z0_2.l().d(...) into Decoration.provide, together with
        // the inner lambda wrapped by ComposableLambdaKt.d.
        Decoration.provide(z0_2.l().d(LayoutDirection.Rtl), ComposableLambdaKt.d(-1033795580, true, new Function2() {
            public final void renderContent(Composer composer2, int changed2) {
                if ((changed2 & 3) == 2 && composer2.j()) {
                    composer2.L();
                    return;
                }
                if (ComposerKt.H()) {
                    ComposerKt.P(-1033795580, changed2, -1, "com.norletor.mahak.module.lms.ui.view.quiz.ComposableSingletons$QuizQuestionsScreenKt.lambda-2.<anonymous>.<anonymous> (QuizQuestionsScreen.kt:569)");
                }
                composer2.V(2038320098);
                Object cached = composer2.D();
                // Uses the same check as the state above: the callback lambda is created only when
                // D() returns the Composer.Companion.a() value.
                if (cached == Composer.Companion.a()) {
                    // Unboxes the Long and List arguments and calls the no-op helper, which
                    // returns Unit.a.
                    cached = (Function2) (value, list) -> renderContent$lambda$1(((Long) value).longValue(), (List) list);
                    composer2.u(cached);
                }
                Function2 function2 = (Function2) cached;
                composer2.P();
                // Gets the sample quiz, the cached callback and the MutableState created in
                // renderScreen.
                QuizQuestionsScreen.quizQuestionsScreen(quiz, function2, mutableState, composer2, 432);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object composerArg, Object changedArg) {
                renderContent((Composer) composerArg, ((Number) changedArg).intValue());
                return Unit.a;
            }
        }, composer, 54), composer, ProvidedValue.i | 48);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
}

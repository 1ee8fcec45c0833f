/*
 * Renders the exam start button inside its animated-visibility block. The screen passes the shared
 * loading flag and the startAnswer callback. invoke casts the generic scope, composer and flag
 * arguments and calls renderStartButton. The button is 48 dp high, takes its label from the
 * startLabel resource, and calls startAnswer directly when clicked.
 */
package exam.chapter.ui;

import runtime.Composer;
import runtime.ComposerKt;
import runtime.MutableState;

import unit.Dp;

import stdlib.Unit;

import app.ui.common.ButtonKt;

import animation.AnimatedVisibilityScope;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import functions.Function3;

import intrinsics.Intrinsics;

import kotlin.jvm.functions.Function0;

import resources.StringResourcesKt;

import strings.StepColors;

final class StartButton implements Function3 {
    /**
     * True while the start request's FetchState is Loading; the screen rewrites it on each
     * composition.
     */
    final MutableState $showLoading$delegate;
    /**
     * Passed as the button's click handler with no wrapping, so each click calls it directly.
     */
    final Function0 $startAnswer;

    StartButton(MutableState $showLoading$delegate, Function0 $startAnswer) {
        this.$showLoading$delegate = $showLoading$delegate;
        this.$startAnswer = $startAnswer;
    }

    @Override
    public Object invoke(Object animatedVisibilityScope, Object composer, Object num) {
        renderStartButton((AnimatedVisibilityScope) animatedVisibilityScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    /**
     * Reading the loading state here means the button re-renders as soon as the screen changes it.
     * For loading true the button gets enabled false and progress true; for false it gets the
     * reverse.
     */
    public final void renderStartButton(AnimatedVisibilityScope AnimatedVisibility, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(AnimatedVisibility, "$this$AnimatedVisibility");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(289530582, $changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ExamChapterStartScreen.<anonymous>.<anonymous>.<anonymous> (ExamChapterStartScreen.kt:175)");
        }
        // Disabled and showing progress while the start request is loading
        ButtonKt.TextButton(StringResourcesKt.stringResource(StepColors.startLabel, $composer, 0), SizeKt.height(SizeKt.fillMaxHeight$default(Modifier.Companion, 0.0f, 1, null), Dp.constructorImpl(48)), !((Boolean) this.$showLoading$delegate.getValue()).booleanValue(), 0L, null, 0L, ((Boolean) this.$showLoading$delegate.getValue()).booleanValue(), null, null, null, this.$startAnswer, $composer, 48, 0, 952);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}

/*
 * Renders the retake cooldown timer inside an animated-visibility block of the exam start screen.
 * The screen builds it with the exam and two visibility states that the screen also reads. invoke
 * casts the generic scope, composer and flag arguments and passes them to renderCooldown. When the
 * exam has a next time, a 48 dp NextExamTimer is shown for it. The timer's finish callback hides
 * the cooldown and shows the start button by writing those shared states.
 */
package exam.chapter.ui;

import runtime.Composer;
import runtime.ComposerKt;
import runtime.MutableState;

import app.ui.examresult.NextExamTimer;

import unit.Dp;

import stdlib.Unit;

import animation.AnimatedVisibilityScope;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import functions.Function3;

import intrinsics.Intrinsics;

import kotlin.jvm.functions.Function0;

import app.lms.model.ExamChapter;

final class CooldownContent implements Function3 {
    /**
     * Read on every render, so a changed next time on the same exam object shows up when the block
     * recomposes.
     */
    final ExamChapter $this_ExamChapterStartScreen;
    /**
     * Same MutableState object the screen uses to decide whether this block is visible.
     */
    final MutableState $showCooldown$delegate;
    /**
     * Same MutableState object the screen uses for the start button's visibility; the finish
     * callback sets it to true.
     */
    final MutableState $showStart$delegate;

    CooldownContent(ExamChapter $this_ExamChapterStartScreen, MutableState $showCooldown$delegate, MutableState $showStart$delegate) {
        this.$this_ExamChapterStartScreen = $this_ExamChapterStartScreen;
        this.$showCooldown$delegate = $showCooldown$delegate;
        this.$showStart$delegate = $showStart$delegate;
    }

    @Override
    public Object invoke(Object animatedVisibilityScope, Object composer, Object num) {
        renderCooldown((AnimatedVisibilityScope) animatedVisibilityScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    /**
     * If getNextTime returns null, only the trace markers run and nothing is drawn.
     */
    public final void renderCooldown(AnimatedVisibilityScope AnimatedVisibility, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(AnimatedVisibility, "$this$AnimatedVisibility");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2141219883, $changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ExamChapterStartScreen.<anonymous>.<anonymous>.<anonymous> (ExamChapterStartScreen.kt:161)");
        }
        Number nextTime = this.$this_ExamChapterStartScreen.getNextTime();
        if (nextTime != null) {
            MutableState $showCooldown$delegate = this.$showCooldown$delegate;
            MutableState $showStart$delegate = this.$showStart$delegate;
            // The value is passed to the timer unchanged; the screen compares this same value
            // against the current time in seconds.
            long it = nextTime.longValue();
            // Fill max height, then a fixed 48 dp height, the same size the start button uses, so
            // swapping the two keeps the layout height.
            Modifier modifier = SizeKt.height(SizeKt.fillMaxHeight$default(Modifier.Companion, 0.0f, 1, null), Dp.constructorImpl(48));
            $composer.startReplaceableGroup(-170224174);
            // The callback is created only when this group's slot is empty, on first composition,
            // and is then reused. The timer therefore receives the same instance on every
            // recomposition.
            Object it$iv = $composer.rememberedValue();
            if (it$iv == Composer.Companion.getEmpty()) {
                // When the timer runs out, the start button replaces the cooldown
                Object value$iv = (Function0) new Function0() {
                    @Override
                    public final Object invoke() {
                        return CooldownContent.renderCooldown$lambda$1$lambda$0($showCooldown$delegate, $showStart$delegate);
                    }
                };
                $composer.updateRememberedValue(value$iv);
                it$iv = value$iv;
            }
            Function0 onFinish = (Function0) it$iv;
            $composer.endReplaceableGroup();
            NextExamTimer.showTimer(modifier, it, onFinish, $composer, 390);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    /**
     * Writes go to the shared MutableState objects, so the screen recomposes with the timer hidden
     * and the button shown.
     */
    private static final Unit renderCooldown$lambda$1$lambda$0(MutableState $showCooldown$delegate, MutableState $showStart$delegate) {
        $showCooldown$delegate.setValue(false);
        $showStart$delegate.setValue(true);
        return Unit.INSTANCE;
    }
}

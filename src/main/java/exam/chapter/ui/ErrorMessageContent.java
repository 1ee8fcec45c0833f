/*
 * Draws the start screen's current error text inside its fade-animated block. The screen passes
 * the shared error-message state. invoke casts the generic scope, composer and flag arguments and
 * delegates to renderMessage. The message is read when the block renders, so the text shown is
 * whatever the screen last stored, either a request error or the no-connection string.
 */
package exam.chapter.ui;

import runtime.Composer;
import runtime.ComposerKt;
import runtime.MutableState;

import unit.Dp;
import unit.TextUnitKt;

import stdlib.Unit;

import animation.AnimatedVisibilityScope;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.ui.Modifier;

import functions.Function3;

import intrinsics.Intrinsics;

import material.MaterialTheme;
import material.TextKt;

final class ErrorMessageContent implements Function3 {
    /**
     * Holds either null, meaning no error, or the text to display; the screen writes it on every
     * composition.
     */
    final MutableState $errorMessage$delegate;

    ErrorMessageContent(MutableState $errorMessage$delegate) {
        this.$errorMessage$delegate = $errorMessage$delegate;
    }

    @Override
    public Object invoke(Object animatedVisibilityScope, Object composer, Object num) {
        renderMessage((AnimatedVisibilityScope) animatedVisibilityScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    /**
     * A null message produces no Text, only the trace markers.
     */
    public final void renderMessage(AnimatedVisibilityScope AnimatedFadeVisibility, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(AnimatedFadeVisibility, "$this$AnimatedFadeVisibility");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1408531592, $changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ExamChapterStartScreen.<anonymous>.<anonymous>.<anonymous> (ExamChapterStartScreen.kt:132)");
        }
        MutableState $errorMessage$delegate = this.$errorMessage$delegate;
        String it = (String) $errorMessage$delegate.getValue();
        if (it != null) {
            // The text is 12 sp in the theme's onSurface color.
            long fontSize = TextUnitKt.getSp(12);
            long color = MaterialTheme.INSTANCE.getColors($composer, MaterialTheme.$stable).getOnSurface();
            // padding(0, 8) means no horizontal padding and 8 dp above and below, separating the
            // message from neighbouring sections.
            TextKt.Text(it, PaddingKt.padding(Modifier.Companion, Dp.constructorImpl(0), Dp.constructorImpl(8)), color, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 3120, 0, 131056);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}

/*
 * Builds the preview's inner content by calling ExamChapterStartScreen with the sample chapter,
 * the shared fetch state, a retry callback and a callback that does nothing. Invoking the retry
 * callback sets the state to Loading, which moves the preview out of Idle.
 */
package exam.chapter.ui;

import B0.m_2;
import B0.p_2;
import B0.v0_2;

import kotlin.Unit;

import com.norletor.mahak.core.data.model.FetchState;

import eg.n_2;

import kotlin.jvm.functions.Function0;

import app.lms.model.ExamChapter;

final class ExamChapterStartPreviewInner implements n_2 {
    final ExamChapter chapter;
    final v0_2 fetchState;

    ExamChapterStartPreviewInner(ExamChapter chapter, v0_2 fetchState) {
        this.chapter = chapter;
        this.fetchState = fetchState;
    }

    /**
     * Each call stores a fresh Loading instance in the holder.
     */
    private static final Unit startLoading(v0_2 state) {
        state.setValue(new FetchState.Loading());
        return Unit.INSTANCE;
    }

    private static final Unit noOp() {
        return Unit.INSTANCE;
    }

    public final void renderContent(m_2 composer, int changed) {
        // Same skip check as the outer preview: low two bits equal 2 and skipping allowed.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-1380329037, changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ComposableSingletons$ExamChapterStartScreenKt.lambda-2.<anonymous>.<anonymous> (ExamChapterStartScreen.kt:263)");
        }
        ExamChapter examChapter = this.chapter;
        v0_2 state = this.fetchState;
        composer.V(1872223849);
        v0_2 retryState = this.fetchState;
        Object rememberedRetry = composer.D();
        m_2.a_2 composerCompanion = m_2.a;
        // Both lambdas are stored on first composition and reused afterwards, so the same
        // instances reach the screen on every recomposition; the retry lambda captures the
        // fetchState field.
        if (rememberedRetry == composerCompanion.a()) {
            rememberedRetry = (Function0) () -> startLoading(retryState);
            composer.u(rememberedRetry);
        }
        Function0 onRetry = (Function0) rememberedRetry;
        composer.P();
        composer.V(1872227388);
        Object rememberedEmpty = composer.D();
        if (rememberedEmpty == composerCompanion.a()) {
            rememberedEmpty = (Function0) () -> noOp();
            composer.u(rememberedEmpty);
        }
        Function0 emptyAction = (Function0) rememberedEmpty;
        composer.P();
        // The chapter and state are the ones fixed at construction; 3504 is passed as the flags.
        ExamChapterStartScreenKt.ExamChapterStartScreen(examChapter, state, onRetry, emptyAction, composer, 3504);
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        renderContent((m_2) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}

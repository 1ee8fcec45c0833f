/*
 * Renders one fetch state inside an animated content block: an error view with the state's message
 * for Error, the O_2.b view for Loading, an error view with a string resource for NoConnection,
 * and nothing for any other state. The generic four-argument j entry point casts its arguments and
 * delegates to renderFetchState, so one shared instance can be wrapped once by
 * ExamChapterScreenSingletons.
 */
package exam.chapter.ui;

import B0.m_2;

import app.ui.common.ErrorUiKt;

import com.norletor.mahak.core.data.model.FetchState;

import eg.p_2;

import kotlin.jvm.internal.Intrinsics;

import t1.g_2;

import y0.O_2;

import app.data.ResourceIds;

/**
 * Stateless, so the single INSTANCE can be shared by every use of the wrapper.
 */
final class ExamChapterScreenContent implements p_2 {
    public static final ExamChapterScreenContent INSTANCE = new ExamChapterScreenContent();

    ExamChapterScreenContent() {
    }

    // Shows the error, loading or no-connection view for the current fetch state.
    public final void renderFetchState(Z.b_2 animatedContentScope, FetchState fetchState, m_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(animatedContentScope, "$this$AnimatedContent");
        Intrinsics.checkNotNullParameter(fetchState, "fetchState");
        if (B0.p_2.H()) {
            B0.p_2.P(-727087637, changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ComposableSingletons$ExamChapterScreenKt.lambda-1.<anonymous> (ExamChapterScreen.kt:73)");
        }
        // Each branch opens its own group with a distinct key through V and closes it with P, so
        // the calls stay paired whichever state arrives.
        if (fetchState instanceof FetchState.Error) {
            composer.V(1879966863);
            ErrorUiKt.errorUI$default(null, null, ((FetchState.Error) fetchState).getMessage(), null, composer, 0, 11);
            composer.P();
        } else if (fetchState instanceof FetchState.Loading) {
            composer.V(1879969381);
            O_2.b(null, 0L, 0.0F, 0L, 0, composer, 0, 31);
            composer.P();
        } else if (fetchState instanceof FetchState.NoConnection) {
            composer.V(1879971796);
            ErrorUiKt.errorUI$default(null, null, g_2.a(ResourceIds.noConnectionMessage, composer, 0), null, composer, 0, 11);
            composer.P();
        } else {
            composer.V(-1850320490);
            composer.P();
        }
        if (B0.p_2.H()) {
            B0.p_2.O();
        }
    }

    @Override
    public Object j(Object obj, Object obj2, Object obj3, Object obj4) {
        // The flags arrive boxed as a Number and are unboxed here; Unit is returned because the
        // interface is generic.
        renderFetchState((Z.b_2) obj, (FetchState) obj2, (m_2) obj3, ((Number) obj4).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

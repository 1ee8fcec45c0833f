/*
 * Draws the body for one FetchState inside an animated content scope. An error state shows
 * ErrorUiKt.errorUI with the state's message. A loading state calls O_2.b with its defaults. A
 * no-connection state shows errorUI with text from the noConnectionMessage resource. Any other
 * state draws nothing. Each branch sits between composer.V with its own key and composer.P.
 */
package app.exam.master;

import B0.m_2;
import B0.p_2;

import com.norletor.mahak.core.data.model.FetchState;

import app.data.ResourceIds;

import app.ui.common.ErrorUiKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import t1.g_2;

import y0.O_2;

final class ExamFetchStateContent implements Function4 {
    public static final ExamFetchStateContent INSTANCE = new ExamFetchStateContent();

    @Override
    public Object invoke(Object scope, Object state, Object composer, Object changed) {
        // The composer passes the changed flags boxed as a Number, so they are unboxed to int
        // before the typed call.
        content((Z.b_2) scope, (FetchState) state, (m_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void content(Z.b_2 AnimatedContent, FetchState fetchState, m_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(AnimatedContent, "$this$AnimatedContent");
        Intrinsics.checkNotNullParameter(fetchState, "fetchState");
        if (p_2.H()) {
            p_2.P(-1303500957, changed, -1, "com.example.app.module.lms.ui.view.exam.master.ComposableSingletons$ExamMasterCourseScreenKt.lambda-1.<anonymous> (ExamMasterCourseScreen.kt:74)");
        }
        if (fetchState instanceof FetchState.Error) {
            composer.V(115552752);
            ErrorUiKt.errorUI(null, null, ((FetchState.Error) fetchState).getMessage(), null, composer, 0, 11);
            composer.P();
        } else if (fetchState instanceof FetchState.Loading) {
            composer.V(115555270);
            O_2.b(null, 0L, 0.0f, 0L, 0, composer, 0, 31);
            composer.P();
        } else if (fetchState instanceof FetchState.NoConnection) {
            composer.V(115557685);
            ErrorUiKt.errorUI(null, null, g_2.a(ResourceIds.noConnectionMessage, composer, 0), null, composer, 0, 11);
            composer.P();
        } else {
            composer.V(-712583083);
            composer.P();
        }
        if (p_2.H()) {
            p_2.O();
        }
    }
}

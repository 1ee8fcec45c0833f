/*
 * Picks what to draw for a FetchState. Loading draws LoadingUI, Error draws errorUI with its
 * message, and any other state, including Success or null, draws nothing. j unboxes its four
 * untyped arguments into content. CourseScreenSingletons wraps INSTANCE as contentLambda1.
 */
package app.course;

import B0.m_2;

import kotlin.Unit;

import Z.b_2;

import app.ui.common.ErrorUiKt;
import app.ui.common.LoadingUI;

import com.norletor.mahak.core.data.model.FetchState;

import eg.p_2;

final class CourseStateContent implements p_2 {
    public static final CourseStateContent INSTANCE = new CourseStateContent();

    public final void content(b_2 $this$AnimatedContent, FetchState fetchState, m_2 composer, int changed) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$AnimatedContent, "$this$AnimatedContent");
        if (B0.p_2.H()) {
            B0.p_2.P(-77863188, changed, -1, "com.example.studyapp.module.lms.ui.view.course.ComposableSingletons$CourseScreenKt.lambda-1.<anonymous> (CourseScreen.kt:105)");
        }
        if (fetchState instanceof FetchState.Loading) {
            composer.V(1497553793);
            LoadingUI.LoadingUI(null, composer, 0, 1);
            composer.P();
        } else if (fetchState instanceof FetchState.Error) {
            composer.V(-820406641);
            String message = ((FetchState.Error) fetchState).getMessage();
            // An Error whose getMessage() is null draws nothing, but its V(-820406641)/P() pair
            // still runs.
            if (message != null) {
                ErrorUiKt.errorUI(null, null, message, null, composer, 0, 11);
                Unit unit = Unit.INSTANCE;
            }
            composer.P();
        } else {
            // Other states still open and close a group under their own key, so each of the three
            // branches has a distinct key.
            composer.V(-820353910);
            composer.P();
        }
        if (B0.p_2.H()) {
            B0.p_2.O();
        }
    }

    @Override // eg.p_2
    public Object j(Object obj, Object obj2, Object obj3, Object obj4) {
        content((b_2) obj, (FetchState) obj2, (m_2) obj3, ((Number) obj4).intValue());
        return Unit.INSTANCE;
    }
}

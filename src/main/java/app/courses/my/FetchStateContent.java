/*
 * For one FetchState value, draws what the courses screen shows over its list: it calls
 * LoadingUI.LoadingUI for Loading and ErrorUiKt.errorUI with the message for Error, each only
 * while the courses list is empty, and nothing for any other state. screenContent builds it with
 * the courses State, and j unpacks the four untyped arguments for content.
 */
package app.courses.my;

import B0.Composer;
import B0.ComposerKt;
import B0.State;

import Pf.Unit;

import Z.b_2;

import app.ui.common.ErrorUiKt;
import app.ui.common.LoadingUI;

import com.norletor.mahak.core.data.model.FetchState;

import eg.p_2;

import fg.Intrinsics;

import java.util.List;

final class FetchStateContent implements p_2 {
    /**
     * Read through getValue() on every call, so the empty check sees the list as it is when
     * drawing, not as it was at construction.
     */
    final State courses;

    FetchStateContent(State state) {
        this.courses = state;
    }

    public final void content(b_2 $this$AnimatedContent, FetchState fetchState, Composer composer, int changed) {
        Intrinsics.i($this$AnimatedContent, "$this$AnimatedContent");
        Intrinsics.i(fetchState, "state");
        if (ComposerKt.H()) {
            ComposerKt.P(1861388883, changed, -1, "com.norletor.mahak.module.lms.ui.view.course.my.MyCoursesScreen.<anonymous>.<anonymous> (MyCoursesScreen.kt:86)");
        }
        if (fetchState instanceof FetchState.Loading) {
            composer.V(1963920425);
            // Once at least one course is loaded, a later Loading state draws nothing here.
            if (((List) this.courses.getValue()).isEmpty()) {
                LoadingUI.LoadingUI(null, composer, 0, 1);
            }
            composer.P();
        } else if (!(fetchState instanceof FetchState.Error)) {
            composer.V(1964095823);
            composer.P();
        } else {
            composer.V(1964000808);
            if (((List) this.courses.getValue()).isEmpty()) {
                String strMessage = ((FetchState.Error) fetchState).getMessage();
                // An Error with a null message draws nothing, even while the list is empty.
                if (strMessage != null) {
                    ErrorUiKt.errorUI(null, null, strMessage, null, composer, 0, 11);
                }
            }
            composer.P();
        }
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object j(Object scope, Object state, Object composer, Object changed) {
        content((b_2) scope, (FetchState) state, (Composer) composer, ((Number) changed).intValue());
        return Unit.a;
    }
}

/*
 * Supplies the preview body. It calls renderExamStartScreen with the captured course and fetch
 * state, plus two callbacks: one sets the state to FetchState.Loading and the other does nothing.
 * Each callback is read from composer.D() and is built only when the slot holds the m_2.a.a()
 * sentinel, then saved with composer.u. The same lambda instances are therefore passed on every
 * later pass.
 */
package app.exam.master;

import B0.m_2;
import B0.p_2;
import B0.v0_2;

import app.lms.model.ExamMasterCourse;

import com.norletor.mahak.core.data.model.FetchState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class StartScreenLoadingContent implements Function2 {
    /**
     * Both fields are captured once at construction by RtlStartScreenPreview; the state is the
     * same object that preview stored in its composer.
     */
    final ExamMasterCourse $course;
    final v0_2 $state;

    StartScreenLoadingContent(ExamMasterCourse examMasterCourse, v0_2 mutableState) {
        this.$course = examMasterCourse;
        this.$state = mutableState;
    }

    public final void content(m_2 composer, int changed) {
        // Uses the same skip rule as RtlStartScreenPreview: low bits equal to 2 plus a true
        // composer.j() return early.
        if ((changed & 3) == 2) {
            if (composer.j()) {
                composer.L();
                return;
            }
        }
        if (p_2.H()) {
            p_2.P(1630256116, changed, -1, "com.example.app.module.lms.ui.view.exam.master.ComposableSingletons$ExamMasterCourseStartScreenKt.lambda-2.<anonymous>.<anonymous> (ExamMasterCourseStartScreen.kt:263)");
        }
        ExamMasterCourse examMasterCourse = this.$course;
        v0_2 mutableState = this.$state;
        v0_2 mutableState2 = this.$state;
        composer.V(-1632755544);
        Object setLoading = composer.D();
        m_2.a_2 companion = m_2.a;
        if (setLoading == companion.a()) {
            // Writes into the shared state, so invoking this callback switches the preview from
            // Idle to Loading.
            setLoading = (Function0) () -> {
                mutableState2.setValue(new FetchState.Loading());
                return Unit.INSTANCE;
            };
            composer.u(setLoading);
        }
        Function0 onStartLoading = (Function0) setLoading;
        composer.P();
        composer.V(-1632752005);
        Object noAction = composer.D();
        if (noAction == companion.a()) {
            noAction = (Function0) () -> {
                return Unit.INSTANCE;
            };
            composer.u(noAction);
        }
        composer.P();
        ExamMasterCourseStartScreenKt.renderExamStartScreen(examMasterCourse, mutableState, onStartLoading, (Function0) noAction, composer, 3504);
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((m_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}

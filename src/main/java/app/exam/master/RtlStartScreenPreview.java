/*
 * Previews the exam start screen in a right-to-left layout, using an empty course and a mutable
 * state that starts as FetchState.Idle. The state is read from composer.D() and is created only
 * when the slot holds the m_2.a.a() sentinel. It is then stored with composer.u, so later passes
 * reuse the same state object. The course and the state go to StartScreenLoadingContent, which is
 * wrapped by d_2.d and passed to y_2.a.
 */
package app.exam.master;

import B0.M0_2;
import B0.m_2;
import B0.o1_2;
import B0.p_2;
import B0.v0_2;
import B0.y_2;

import J0.d_2;

import K1.v_2;

import androidx.compose.ui.platform.z0_2;

import app.lms.model.ExamMasterCourse;

import com.norletor.mahak.core.data.model.FetchState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class RtlStartScreenPreview implements Function2 {
    public static final RtlStartScreenPreview INSTANCE = new RtlStartScreenPreview();

    @Override
    public Object invoke(Object composer, Object changed) {
        content((m_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void content(m_2 composer, int changed) {
        // When the low two bits of changed equal 2 (for example changed = 6, since 6 & 3 = 2) and
        // composer.j() is true, composer.L() is called and the body is skipped.
        if ((changed & 3) == 2) {
            if (composer.j()) {
                composer.L();
                return;
            }
        }
        if (p_2.H()) {
            p_2.P(1243203764, changed, -1, "com.example.app.module.lms.ui.view.exam.master.ComposableSingletons$ExamMasterCourseStartScreenKt.lambda-2.<anonymous> (ExamMasterCourseStartScreen.kt:260)");
        }
        ExamMasterCourse course = ExamMasterCourse.Companion.empty();
        composer.V(1179648436);
        Object state = composer.D();
        if (state == m_2.a.a()) {
            state = o1_2.k(new FetchState.Idle(), null, 2, null);
            composer.u(state);
        }
        composer.P();
        // Right-to-left layout for the preview content.
        y_2.a(z0_2.l().d(v_2.Rtl), d_2.d(1630256116, true, new StartScreenLoadingContent(course, (v0_2) state), composer, 54), composer, M0_2.i | 48);
        if (p_2.H()) {
            p_2.O();
        }
    }
}

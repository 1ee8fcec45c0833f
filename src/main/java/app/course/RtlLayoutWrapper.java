/*
 * Draws the content returned by CourseScreenSingletons.getContentLambda2(), which wraps
 * CoursePreviewContent, through y_2.a together with z0_2.l().d(v_2.Rtl) and flags M0_2.i | 48.
 * invoke unboxes into content.
 */
package app.course;

import B0.M0_2;
import B0.m_2;
import B0.p_2;
import B0.y_2;

import K1.v_2;

import kotlin.Unit;

import androidx.compose.ui.platform.z0_2;

final class RtlLayoutWrapper implements eg.n_2 {
    public static final RtlLayoutWrapper INSTANCE = new RtlLayoutWrapper();

    public final void content(m_2 composer, int changed) {
        // When changed & 3 is 2 and composer.j() is true, it calls composer.L() and returns
        // without reaching y_2.a.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-479329924, changed, -1, "com.example.studyapp.module.lms.ui.view.course.ComposableSingletons$CourseScreenKt.lambda-3.<anonymous> (CourseScreen.kt:288)");
        }
        y_2.a(z0_2.l().d(v_2.Rtl), CourseScreenSingletons.INSTANCE.getContentLambda2(), composer, M0_2.i | 48);
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override // eg.n_2
    public Object invoke(Object obj, Object obj2) {
        content((m_2) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}

/*
 * Creates the state for the exam result screen and hands it to ExamResultButtons. Two holders are
 * made with o1_2.k on the first pass and reused afterwards through the same D()/u() check against
 * companion.a(). Those holders, with a right-to-left value from v_2.Rtl, go into y_2.a through a
 * d_2.d wrapper.
 */
package app.ui.examresult;

import B0.M0_2;
import B0.m_2;
import B0.o1_2;
import B0.p_2;
import B0.v0_2;
import B0.y_2;

import J0.d_2;

import K1.v_2;

import kotlin.Unit;

import androidx.compose.ui.platform.z0_2;

import app.lms.model.ExamResult;

import com.norletor.mahak.core.data.model.FetchState;

import eg.n_2;

final class ExamResultScreenContent implements n_2 {
    public static final ExamResultScreenContent INSTANCE = new ExamResultScreenContent();

    public final void render(m_2 composer, int changed) {
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (p_2.H()) {
                p_2.P(315240716, changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.ComposableSingletons$ExamAnswerResultScreenKt.lambda-2.<anonymous> (ExamAnswerResultScreen.kt:343)");
            }
            composer.V(-782293938);
            Object fetchStateHolder = composer.D();
            m_2.a_2 companion = m_2.a;
            if (fetchStateHolder == companion.a()) {
                // The fetch state starts as FetchState.Idle. It changes only through writes to
                // this holder, such as the reset action in ExamResultButtons.
                fetchStateHolder = o1_2.k(new FetchState.Idle(), null, 2, null);
                composer.u(fetchStateHolder);
            }
            final v0_2 fetchState = (v0_2) fetchStateHolder;
            composer.P();
            composer.V(-782291226);
            Object examResultHolder = composer.D();
            if (examResultHolder == companion.a()) {
                // Copies ExamResult's default with "in_review" as the first field. The other
                // explicit arguments are zero or null, and the mask 510 passed to copy$default
                // selects which ones take effect.
                examResultHolder = o1_2.k(ExamResult.copy$default(ExamResult.Companion.getDefault(), "in_review", 0, 0, 0, null, null, null, null, 0, 510, null), null, 2, null);
                composer.u(examResultHolder);
            }
            final v0_2 examResultState = (v0_2) examResultHolder;
            composer.P();
            // Passes the key -658570164, the same key ExamResultButtons uses in its p_2.P call,
            // together with both holders so the buttons share this state.
            y_2.a(z0_2.l().d(v_2.Rtl), d_2.d(-658570164, true, new ExamResultButtons(fetchState, examResultState), composer, 54), composer, M0_2.i | 48);
            if (p_2.H()) {
                p_2.O();
            }
        }
    }

    @Override
    public Object invoke(Object o, Object o2) {
        render((m_2) o, ((Number) o2).intValue());
        return Unit.INSTANCE;
    }
}

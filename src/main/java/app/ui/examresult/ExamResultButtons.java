/*
 * Draws the exam result screen from the two state holders that ExamResultScreenContent creates.
 * When the skip condition does not hold, it builds four actions, each inside its own V(key) and
 * P() pair. It stores each action through u() the first time D() returns companion.a() and reuses
 * it after that. It then passes the actions and both holders to ExamAnswerResultScreen. Only one
 * action does anything: it resets fetchState to Idle.
 */
package app.ui.examresult;

import B0.m_2;
import B0.p_2;
import B0.v0_2;

import com.norletor.mahak.core.data.model.FetchState;

import eg.n_2;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

final class ExamResultButtons implements n_2 {
    /**
     * These are the same holder instances created in ExamResultScreenContent, so a write here is
     * seen by that class's state.
     */
    final v0_2 fetchState;
    final v0_2 examResultState;

    ExamResultButtons(v0_2 fetchState, v0_2 examResultState) {
        this.fetchState = fetchState;
        this.examResultState = examResultState;
    }

    private static final Unit drawButtons$lambda$1$lambda$0() {
        return Unit.INSTANCE;
    }

    /**
     * The only action with an effect: it replaces the held value with a new FetchState.Idle each
     * time it runs.
     */
    private static final Unit drawButtons$lambda$3$lambda$2(v0_2 $fetchState$delegate) {
        $fetchState$delegate.setValue(new FetchState.Idle());
        return Unit.INSTANCE;
    }

    private static final Unit drawButtons$lambda$5$lambda$4() {
        return Unit.INSTANCE;
    }

    private static final Unit drawButtons$lambda$7$lambda$6() {
        return Unit.INSTANCE;
    }

    /**
     * Unboxes the second argument as the change flags and always returns Unit.
     */
    @Override
    public Object invoke(Object o, Object o2) {
        render((m_2) o, ((Number) o2).intValue());
        return Unit.INSTANCE;
    }

    public final void render(m_2 $composer, int $changed) {
        // The body is skipped only when the low two bits of $changed are exactly 2 and j() is
        // true. For example, 6 & 3 = 2 can skip, while 3 or 0 always draw.
        if (($changed & 3) == 2 && $composer.j()) {
            $composer.L();
        } else {
            if (p_2.H()) {
                p_2.P(-658570164, $changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.ComposableSingletons$ExamAnswerResultScreenKt.lambda-2.<anonymous>.<anonymous> (ExamAnswerResultScreen.kt:347)");
            }
            $composer.V(560334005);
            // A new lambda is built only when D() returns the companion.a() marker. Otherwise the
            // stored object is cast and reused, so later passes keep the same Function0 instance.
            Object cachedNoOp = $composer.D();
            m_2.a_2 companion = m_2.a;
            if (cachedNoOp == companion.a()) {
                cachedNoOp = (Function0) () -> drawButtons$lambda$1$lambda$0();
                $composer.u(cachedNoOp);
            }
            Function0 noOpAction = (Function0) cachedNoOp;
            $composer.P();
            v0_2 fetchStateArg = this.fetchState;
            $composer.V(560336474);
            // The reset lambda captures this local copy. Because the lambda is cached, it keeps
            // the holder from the pass that first created it.
            v0_2 capturedFetchState = this.fetchState;
            Object cachedReset = $composer.D();
            if (cachedReset == companion.a()) {
                cachedReset = (Function0) () -> drawButtons$lambda$3$lambda$2(capturedFetchState);
                $composer.u(cachedReset);
            }
            Function0 resetFetchStateAction = (Function0) cachedReset;
            $composer.P();
            v0_2 examResultArg = this.examResultState;
            $composer.V(560339925);
            Object cachedSecondNoOp = $composer.D();
            if (cachedSecondNoOp == companion.a()) {
                cachedSecondNoOp = (Function0) () -> drawButtons$lambda$5$lambda$4();
                $composer.u(cachedSecondNoOp);
            }
            Function0 secondNoOpAction = (Function0) cachedSecondNoOp;
            $composer.P();
            $composer.V(560340789);
            Object cachedThirdNoOp = $composer.D();
            if (cachedThirdNoOp == companion.a()) {
                cachedThirdNoOp = (Function0) () -> drawButtons$lambda$7$lambda$6();
                $composer.u(cachedThirdNoOp);
            }
            Function0 thirdNoOpAction = (Function0) cachedThirdNoOp;
            $composer.P();
            // The argument order matters: the no-op action, fetchState, the reset action,
            // examResult, and then the two remaining no-op actions. The literals 20 and 1797558
            // are passed unchanged.
            ExamAnswerResultScreenKt.ExamAnswerResultScreen(20,
                    noOpAction,
                    fetchStateArg,
                    resetFetchStateAction,
                    examResultArg,
                    secondNoOpAction,
                    thirdNoOpAction,
                    $composer,
                    1797558);
            if (p_2.H()) {
                p_2.O();
            }
        }
    }
}

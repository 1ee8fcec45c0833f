/*
 * Previews the exam-chapter start screen with a sample chapter and an Idle fetch state, under a
 * right-to-left layout direction. The remembered state and the chapter are handed to
 * ExamChapterStartPreviewInner, wrapped with key -1380329037 as the content under the layout
 * direction.
 */
package exam.chapter.ui;

import B0.M0_2;
import B0.m_2;
import B0.o1_2;
import B0.p_2;
import B0.v0_2;
import B0.y_2;

import J0.d_2;

import K1.v_2;

import kotlin.Unit;

import androidx.compose.ui.platform.CompositionLocalsKt;

import com.norletor.mahak.core.data.model.FetchState;

import eg.n_2;

import app.lms.model.ExamChapter;

final class ExamChapterStartPreview implements n_2 {
    public static final ExamChapterStartPreview INSTANCE = new ExamChapterStartPreview();

    ExamChapterStartPreview() {
    }

    public final void renderPreview(m_2 composer, int changed) {
        // When the low two flag bits equal 2 and j allows skipping, L skips the whole body.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-1557379469, changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ComposableSingletons$ExamChapterStartScreenKt.lambda-2.<anonymous> (ExamChapterStartScreen.kt:260)");
        }
        ExamChapter chapter = ExamChapter.Companion.getSample();
        composer.V(-1747973739);
        Object remembered = composer.D();
        // The holder is created only when the slot holds the empty marker, which happens on first
        // composition, so later recompositions keep its current value.
        if (remembered == m_2.a.a()) {
            remembered = o1_2.k(new FetchState.Idle(), null, 2, null);
            composer.u(remembered);
        }
        v0_2 fetchState = (v0_2) remembered;
        composer.P();
        // Previews the screen in right-to-left layout
        y_2.a(CompositionLocalsKt.getLocalLayoutDirection().d(v_2.Rtl), d_2.d(-1380329037, true, new ExamChapterStartPreviewInner(chapter, fetchState), composer, 54), composer, M0_2.i | 48);
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Unboxes the flags and returns Unit for the generic interface.
        renderPreview((m_2) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}

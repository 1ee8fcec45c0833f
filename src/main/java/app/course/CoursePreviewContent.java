/*
 * Feeds fixed values to CourseScreenKt.showCourseScreen: a held empty Course, a Success fetch
 * state, three chapters, a held value built from K1.i_2.q(0), a held 1L, and two callbacks. Each
 * held value and both callbacks are created once and cached through the D()/u() slot check, each
 * between its own V key and P. invoke unboxes its two untyped arguments into content.
 * CourseScreenSingletons wraps INSTANCE under key 1838527676.
 */
package app.course;

import B0.m_2;
import B0.o1_2;
import B0.p_2;
import B0.v0_2;

import Eh.g_2;
import Eh.i_2;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.norletor.mahak.core.data.model.FetchState;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.lms.model.Chapter;
import app.lms.model.Course;

final class CoursePreviewContent implements eg.n_2 {
    public static final CoursePreviewContent INSTANCE = new CoursePreviewContent();

    private static final Unit content$lambda$10() {
        return Unit.INSTANCE;
    }

    private static final Unit content$lambda$9$lambda$8$lambda$2$lambda$1(Chapter chapter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chapter, "it");
        return Unit.INSTANCE;
    }

    public final void content(m_2 composer, int changed) {
        // When changed & 3 is 2 and composer.j() is true, content only calls composer.L() and
        // returns, building nothing.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(1838527676, changed, -1, "com.example.studyapp.module.lms.ui.view.course.ComposableSingletons$CourseScreenKt.lambda-2.<anonymous> (CourseScreen.kt:290)");
        }
        composer.V(-1289654815);
        Object rememberedCourse = composer.D();
        // The value is created only while the slot returns m_2.a.a(), so later runs reuse the same
        // v0_2 holding Course.Companion.empty().
        if (rememberedCourse == m_2.a.a()) {
            rememberedCourse = o1_2.k(Course.Companion.empty(), null, 2, null);
            composer.u(rememberedCourse);
        }
        v0_2 course = (v0_2) rememberedCourse;
        composer.P();
        // Unlike the cached values, the fetch state and the chapter list are built anew on every
        // run of content.
        g_2 fetchState = i_2.B(new FetchState.Success());
        List chapterList = CollectionsKt.createListBuilder();
        // Indices 0, 1 and 2 give chapters numbered 1, 2 and 3.
        for (int index = 0; index < 3; index++) {
            Chapter chapter = Chapter.Companion.empty();
            int number = index + 1;
            // Mask 1022 sets every bit except bit 0, so copy$default keeps the empty chapter's
            // defaults for all parameters except the first, which takes number.
            chapterList.add(Chapter.copy$default(chapter, number, null, null, null, 0, 0, 0, false, null, null, 1022, null));
        }
        g_2 chapters = i_2.B(CollectionsKt.build(chapterList));
        composer.V(-1289644904);
        Object rememberedDp = composer.D();
        if (rememberedDp == m_2.a.a()) {
            rememberedDp = o1_2.k(K1.i_2.k(K1.i_2.q(0)), null, 2, null);
            composer.u(rememberedDp);
        }
        v0_2 dpState = (v0_2) rememberedDp;
        composer.P();
        composer.V(-1289642698);
        Object rememberedLong = composer.D();
        if (rememberedLong == m_2.a.a()) {
            rememberedLong = o1_2.k(1L, null, 2, null);
            composer.u(rememberedLong);
        }
        v0_2 longState = (v0_2) rememberedLong;
        composer.P();
        composer.V(-1289638695);
        Object rememberedChapterCallback = composer.D();
        if (rememberedChapterCallback == m_2.a.a()) {
            rememberedChapterCallback = new Function1() {
                @Override // kotlin.jvm.functions.Function1
                public final Object invoke(Object obj) {
                    return CoursePreviewContent.content$lambda$9$lambda$8$lambda$2$lambda$1((Chapter) obj);
                }
            };
            composer.u(rememberedChapterCallback);
        }
        Function1 onChapter = (Function1) rememberedChapterCallback;
        composer.P();
        composer.V(-1289638567);
        Object rememberedAction = composer.D();
        if (rememberedAction == m_2.a.a()) {
            rememberedAction = new Function0() {
                @Override // kotlin.jvm.functions.Function0
                public final Object invoke() {
                    return CoursePreviewContent.content$lambda$10();
                }
            };
            composer.u(rememberedAction);
        }
        Function0 onAction = (Function0) rememberedAction;
        composer.P();
        // The chapter callback and the action callback both return Unit.INSTANCE and do nothing else.
        CourseScreenKt.showCourseScreen(course, fetchState, chapters, dpState, longState, onChapter, onAction, composer, 1797126);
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

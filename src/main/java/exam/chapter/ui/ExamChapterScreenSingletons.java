/*
 * Holds a single shared wrapper around ExamChapterScreenContent, created once with key -727087637,
 * the key its trace marker reports.
 */
package exam.chapter.ui;

import J0.d_2;

import eg.p_2;

public final class ExamChapterScreenSingletons {
    public static final ExamChapterScreenSingletons INSTANCE = new ExamChapterScreenSingletons();
    private static p_2 contentLambda = d_2.b(-727087637, false, ExamChapterScreenContent.INSTANCE);

    public final p_2 getContentLambda() {
        return contentLambda;
    }
}

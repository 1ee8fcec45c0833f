/*
 * Holds the two shared wrappers for the start screen, keyed -1889439394 for the start content and
 * -1557379469 for the preview; only the start content has a getter.
 */
package exam.chapter.ui;

import J0.d_2;

import eg.n_2;
import eg.o_2;

public final class ExamChapterStartScreenSingletons {
    public static final ExamChapterStartScreenSingletons INSTANCE = new ExamChapterStartScreenSingletons();
    private static o_2 startScreenContent = d_2.b(-1889439394, false, ExamChapterStartContent.INSTANCE);
    private static n_2 previewContent = d_2.b(-1557379469, false, ExamChapterStartPreview.INSTANCE);

    public final o_2 getStartScreenContent() {
        return startScreenContent;
    }
}

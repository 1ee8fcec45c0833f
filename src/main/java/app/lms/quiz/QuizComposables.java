/*
 * Builds two composable lambda singletons once, at class load: a header lambda that renders
 * QuizStateContent and a preview lambda that renders QuizScreenContent. Only the header lambda has
 * a getter.
 */
package app.lms.quiz;

import composable.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import functions.MyCourseMapper;

public final class QuizComposables {

    public static final QuizComposables instance = new QuizComposables();

    private static MyCourseMapper quizHeaderContent = ComposableLambdaKt.b(-1248702920, false, QuizStateContent.INSTANCE);

    private static Function2 previewContent = ComposableLambdaKt.b(2088584388, false, QuizScreenContent.INSTANCE);

    public final MyCourseMapper getQuizHeaderContent() {
        return quizHeaderContent;
    }
}

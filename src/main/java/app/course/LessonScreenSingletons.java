package app.course;

import J0.ComposableLambdaKt;
import eg.Function2;

public final class LessonScreenSingletons {
    public static final LessonScreenSingletons INSTANCE = new LessonScreenSingletons();
    /**
     * Each key must equal the one its lambda passes to ComposerKt.P, for example -1983821086 for
     * LessonBadgeIcon.
     */
    private static Function2 lambda1 = ComposableLambdaKt.b(-1983821086, false, LessonBadgeIcon.INSTANCE);
    private static Function2 lambda2 = ComposableLambdaKt.b(293268441, false, LessonBadgeAltIcon.INSTANCE);
    private static Function2 lambda3 = ComposableLambdaKt.b(1606570578, false, RtlQuizPreview.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() {
        return lambda2;
    }
}

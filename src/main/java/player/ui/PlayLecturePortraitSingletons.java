package player.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

public final class PlayLecturePortraitSingletons {
    public static final PlayLecturePortraitSingletons INSTANCE = new PlayLecturePortraitSingletons();

    /**
     * Each lambda is created once at class load. Its key must equal the key passed inside
     * EmptyScaffoldBody or PortraitSliderThumb.
     */
    private static Function3 lambda1 = ComposableLambdaKt.b(-1165614632, false, EmptyScaffoldBody.INSTANCE);
    private static Function3 lambda2 = ComposableLambdaKt.b(-1744899275, false, PortraitSliderThumb.INSTANCE);

    public final Function3 getLambda1() {
        return lambda1;
    }

    public final Function3 getLambda2() {
        return lambda2;
    }

}

package player.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

public final class PlayerControllerSingletons {
    public static final PlayerControllerSingletons INSTANCE = new PlayerControllerSingletons();

    /**
     * Created once at class load. The keys 1917903995 and -665784934 must equal those passed
     * inside ControllerSliderThumb and ControllerSliderTrack.
     */
    private static Function3 lambda1 = ComposableLambdaKt.b(1917903995, false, ControllerSliderThumb.INSTANCE);
    private static Function3 lambda2 = ComposableLambdaKt.b(-665784934, false, ControllerSliderTrack.INSTANCE);

    public final Function3 getLambda1() {
        return lambda1;
    }

    public final Function3 getLambda2() {
        return lambda2;
    }

}

/*
 * Holds one Function3, built at class load from LandscapeSliderThumb.INSTANCE under key 142717635,
 * which is the key LandscapeSliderThumb passes to ComposerKt.P.
 */
package player.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

public final class PlayLectureLandscapeSingletons {
    public static final PlayLectureLandscapeSingletons INSTANCE = new PlayLectureLandscapeSingletons();

    private static Function3 lambda1 = ComposableLambdaKt.b(142717635, false, LandscapeSliderThumb.INSTANCE);

    public final Function3 getLambda1() {
        return lambda1;
    }

}

/*
 * Renders the portrait slider thumb as one SpacerKt element whose modifier combines a size of 20,
 * padding of 4, a theme color and a RoundedCornerShapeKt shape. LandscapeSliderThumb uses the same
 * values but emits a Box instead. PlayLecturePortraitSingletons wraps INSTANCE as lambda2 under
 * key -1744899275, the key passed to ComposerKt.P here.
 */
package player.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.unit.Dp;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.foundation.layout.SpacerKt;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.SliderState;

final class PortraitSliderThumb implements Function3 {
    public static final PortraitSliderThumb INSTANCE = new PortraitSliderThumb();

    public final void content(SliderState it, Composer composer, int i) {
        Intrinsics.i(it, "it");
        // Bit 16 must be set and bit 1 clear: i = 16 reaches composer.j(), while i = 0 or i = 17
        // always runs the body.
        if ((i & 17) == 16 && composer.j()) {
            composer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(-1744899275, i, -1, "com.example.learning.module.lms.ui.view.player.ComposableSingletons$PlayLecturePortraitUIKt.lambda-2.<anonymous> (PlayLecturePortraitUI.kt:403)");
            }

            Modifier padded = PaddingKt.i(SizeKt.r(Modifier.Companion, Dp.q(20)), Dp.q(4));
            long color = MaterialTheme.INSTANCE.a(composer, MaterialTheme.$stable).o();

            Modifier thumbModifier = BackgroundKt.c(padded, color, RoundedCornerShapeKt.f());

            SpacerKt.a(thumbModifier, composer, 0);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
    }

    @Override
    public Object invoke(Object it, Object composer, Object i) {
        // A third argument that is not a Number, or is null, makes the cast or intValue throw; the
        // return is always Unit.INSTANCE.
        content((SliderState) it, (Composer) composer, ((Number) i).intValue());
        return Unit.INSTANCE;
    }
}

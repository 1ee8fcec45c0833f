/*
 * Renders the player controller's slider thumb as one SpacerKt element whose modifier combines a
 * size of 12, a theme color and a RoundedCornerShapeKt shape. The one shared INSTANCE is the
 * Function3 that PlayerControllerSingletons wraps under key 1917903995, and invoke only unpacks
 * its three arguments into content.
 */
package player.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.unit.Dp;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.foundation.layout.SpacerKt;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.SliderState;

final class ControllerSliderThumb implements Function3 {
    public static final ControllerSliderThumb INSTANCE = new ControllerSliderThumb();

    public final void content(SliderState it, Composer composer, int i) {
        Intrinsics.i(it, "it");
        // (i & 17) == 16 holds only with bit 16 set and bit 1 clear: i = 16 reaches composer.j(),
        // while i = 0 or i = 17 always runs the body.
        if ((i & 17) == 16 && composer.j()) {
            composer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(1917903995, i, -1, "com.example.learning.module.lms.ui.view.player.ComposableSingletons$PlayerControllerUIKt.lambda-1.<anonymous> (PlayerControllerUI.kt:287)");
            }

            // The size here is 12, against 20 in the portrait and landscape thumbs, which also add
            // padding of 4.
            Modifier sized = SizeKt.r(Modifier.Companion, Dp.q(12));
            long color = MaterialTheme.INSTANCE.a(composer, MaterialTheme.$stable).o();
            Modifier thumbModifier = BackgroundKt.c(sized, color, RoundedCornerShapeKt.f());

            SpacerKt.a(thumbModifier, composer, 0);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
    }

    @Override
    public Object invoke(Object it, Object composer, Object i) {
        // The arguments must be a SliderState, a Composer and a non-null Number, or the casts and
        // intValue throw; the result is always Unit.INSTANCE.
        content((SliderState) it, (Composer) composer, ((Number) i).intValue());
        return Unit.INSTANCE;
    }
}

/*
 * Renders the player controller's slider track as a Box node emitted by hand through the composer
 * and Updater, holding a dashed horizontal divider and then a Box whose width is taken from
 * sliderState.q(). Bits in i are first filled in from the slider state and then tested, and only
 * then is anything emitted. The Box's measure policy, locals, key hash and modifier are written in
 * a fixed order between composer.I() and composer.w(). PlayerControllerSingletons registers
 * INSTANCE under key -665784934.
 */
package player.ui;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;

import app.dialog.DashedDividerKt;

import androidx.compose.ui.unit.Dp;

import androidx.compose.ui.Alignment;

import kotlin.Unit;

import androidx.compose.ui.graphics.Color;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.ui.node.ComposeUiNode;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.SliderState;

final class ControllerSliderTrack implements Function3 {
    public static final ControllerSliderTrack INSTANCE = new ControllerSliderTrack();

    public final void content(final SliderState sliderState, Composer composer, int i) {
        Intrinsics.i(sliderState, "sliderState");
        // When neither bit 2 nor bit 4 of i is set, one of them is derived from sliderState: bit 8
        // decides whether composer.U or composer.F is asked, and a true answer adds 4, a false one
        // adds 2.
        if ((i & 6) == 0) {
            i |= ((i & 8) == 0 ? composer.U(sliderState) : composer.F(sliderState)) ? 4 : 2;
        }
        // This test needs bits 16 and 2 set and bits 1 and 4 clear. For example, i = 16 with a
        // false answer above becomes 18 and reaches composer.j(). A true answer gives 20, which
        // masks to 16, so the body runs.
        if ((i & 19) == 18 && composer.j()) {
            composer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(-665784934, i, -1, "com.example.learning.module.lms.ui.view.player.ComposableSingletons$PlayerControllerUIKt.lambda-2.<anonymous> (PlayerControllerUI.kt:294)");
            }

            Modifier padded = PaddingKt.m(Modifier.Companion, 0.0f, 0.0f, 0.0f, Dp.q(2), 7, null);
            Modifier trackModifier = SizeKt.h(padded, 0.0f, 1, null);

            // Emits the Box layout node inline.
            MeasurePolicy measurePolicy = BoxKt.g(Alignment.Companion.h(), false);
            int compositeKeyHash = ComposablesKt.a(composer, 0);
            CompositionLocalMap localMap = composer.s();
            Modifier materialized = ComposedModifierKt.e(composer, trackModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 factory = node.a();
            // When composer.k() returns null, ComposablesKt.c() runs before the node steps below.
            if (!Objects.nonNull(composer.k())) {
                ComposablesKt.c();
            }
            composer.I();
            // factory is handed to composer.K only when composer.g() is true; otherwise
            // composer.t() is called and factory goes unused.
            if (composer.g()) {
                composer.K(factory);
            } else {
                composer.t();
            }
            Composer updater = Updater.a(composer);
            Updater.b(updater, measurePolicy, node.c());
            Updater.b(updater, localMap, node.e());
            Function2 setCompositeKeyHash = node.b();
            // The hash is written only when updater.g() is true or updater.D() is not equal to it;
            // with a stored 7, a hash of 7 and g() false, both writes are skipped.
            if (updater.g() || !Intrinsics.areEqual(updater.D(), compositeKeyHash)) {
                updater.u(compositeKeyHash);
                updater.c(compositeKeyHash, setCompositeKeyHash);
            }
            Updater.b(updater, materialized, node.d());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int themeStability = MaterialTheme.$stable;
            // The divider comes first among the Box's children, so the filled Box drawn next sits
            // over it. The divider's color comes from the same theme call, passed to Color.n
            // together with 0.5f.
            DashedDividerKt.DashedHorizontalDivider(null, 0.0f, 0.0f, 0.0f, Color.n(theme.a(composer, themeStability).o(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null), 0.0f, composer, 0, 47);
            // Filled part of the track, as wide as the slider's current fraction.
            BoxKt.a(
                    BackgroundKt.d(SizeKt.i(SizeKt.g(Modifier.Companion, sliderState.q()), Dp.q(2)), theme.a(composer, themeStability).o(), null, 2, null),
                    composer,
                    0
            );
            composer.w();
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
    }

    @Override
    public Object invoke(Object it, Object composer, Object i) {
        content((SliderState) it, (Composer) composer, ((Number) i).intValue());
        return Unit.INSTANCE;
    }
}

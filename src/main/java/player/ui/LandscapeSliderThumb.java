/*
 * Renders the landscape slider thumb as a childless Box node, emitted by hand through the composer
 * and Updater. Its modifier combines a size of 20, padding of 4, a theme color and a
 * RoundedCornerShapeKt shape. PortraitSliderThumb hands the same modifier to SpacerKt instead.
 * Here the node also takes a measure policy from BoxKt.g, then writes locals, the key hash and the
 * modifier in a fixed order. PlayLectureLandscapeSingletons wraps INSTANCE under key 142717635.
 */
package player.ui;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;

import androidx.compose.ui.unit.Dp;

import androidx.compose.ui.Alignment;

import kotlin.Unit;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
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

final class LandscapeSliderThumb implements Function3 {
    public static final LandscapeSliderThumb INSTANCE = new LandscapeSliderThumb();

    public final void content(SliderState it, Composer composer, int i) {
        Intrinsics.i(it, "it");
        // With (i & 17) == 16, i = 16 reaches composer.j(), while i = 0 or i = 17 always runs the
        // body.
        if ((i & 17) == 16 && composer.j()) {
            composer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(142717635, i, -1, "com.example.learning.module.lms.ui.view.player.ComposableSingletons$PlayLectureLandscapeUIKt.lambda-1.<anonymous> (PlayLectureLandscapeUI.kt:261)");
            }

            // The 20 and 4 values, the color call and the shape match PortraitSliderThumb.
            // The two thumbs stay alike only while both are edited together.
            Modifier padded = PaddingKt.i(SizeKt.r(Modifier.Companion, Dp.q(20)), Dp.q(4));
            long color = MaterialTheme.INSTANCE.a(composer, MaterialTheme.$stable).o();
            Modifier thumbModifier = BackgroundKt.c(padded, color, RoundedCornerShapeKt.f());

            // Emits the Box layout node inline.
            MeasurePolicy measurePolicy = BoxKt.g(Alignment.Companion.n(), false);
            int compositeKeyHash = ComposablesKt.a(composer, 0);
            CompositionLocalMap localMap = composer.s();
            // The padded, colored modifier built above is what this node receives; BoxKt.g
            // supplies only the measure policy.
            Modifier materialized = ComposedModifierKt.e(composer, thumbModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 factory = node.a();
            // When composer.k() returns null, ComposablesKt.c() runs before the node steps below.
            if (!Objects.nonNull(composer.k())) {
                ComposablesKt.c();
            }
            composer.I();
            // factory is passed to composer.K only when composer.g() is true; otherwise
            // composer.t() is called instead.
            if (composer.g()) {
                composer.K(factory);
            } else {
                composer.t();
            }
            Composer updater = Updater.a(composer);
            Updater.b(updater, measurePolicy, node.c());
            Updater.b(updater, localMap, node.e());
            Function2 setCompositeKeyHash = node.b();
            // The hash is written when updater.g() is true or updater.D() differs from it; a
            // stored 3 against a hash of 3 with g() false skips both writes.
            if (updater.g() || !Intrinsics.areEqual(updater.D(), compositeKeyHash)) {
                updater.u(compositeKeyHash);
                updater.c(compositeKeyHash, setCompositeKeyHash);
            }
            Updater.b(updater, materialized, node.d());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // Nothing but the Updater writes is emitted between composer.I() and this call, so the
            // node has no children.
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

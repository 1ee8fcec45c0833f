/*
 * Three Modifier extensions that add a rounded-corner fill or border in a given color and, when
 * enabled, append a clip to the same shape. Each one opens and closes a replaceable group and
 * fills defaulted arguments from the defaults mask: the color comes from the Material color scheme
 * and enabled becomes true. Each returns the extended chain and emits no layout node of its own.
 */
package app.ui.common;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.BorderKt;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.unit.Dp;

import kotlin.jvm.internal.Intrinsics;

public abstract class RoundBackgroundKt {
    /**
     * In defaults, bit 1 stands for color and bit 2 for enabled. The changed argument is only
     * forwarded to tracing.
     */
    public static final Modifier roundBackground(Modifier $this$roundBackground, long color, boolean enabled, Composer composer, int changed, int defaults) {
        Intrinsics.checkNotNullParameter($this$roundBackground, "$this$roundBackground");
        composer.startReplaceableGroup(-1227598697);
        if ((defaults & 1) != 0) {
            color = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).C();
        }
        if ((defaults & 2) != 0) {
            enabled = true;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1227598697, changed, -1, "com.example.app.core.ui.common.roundBackground (Modifier.kt:18)");
        }
        // A single shape instance, built from 20 through Dp.q, is shared by the background and the
        // clip so that both follow the same outline.
        RoundedCornerShape round = RoundedCornerShapeKt.c(Dp.q(20));
        Modifier eh = BackgroundKt.c($this$roundBackground, color, round);
        // Modifier.Companion is the empty chain. The clip is built on it and then appended after
        // the background, so the background keeps its own shape. When disabled, appending the
        // empty chain leaves eh unchanged.
        Modifier $this$clip$iv = Modifier.Companion;
        // Content is clipped to the same rounded shape only when enabled
        Modifier it = eh.then(enabled ? ClipKt.clip($this$clip$iv, round) : $this$clip$iv);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // The group is closed on the only path out, which keeps the start and end calls balanced
        // for the composer.
        composer.endReplaceableGroup();
        return it;
    }

    /**
     * Same steps as roundBackground, but it uses 15 for the corner shape and a different
     * color-scheme entry as the default color.
     */
    public static final Modifier roundBackgroundAlt(Modifier $this$roundBackground2, long color, boolean enabled, Composer composer, int changed, int defaults) {
        Intrinsics.checkNotNullParameter($this$roundBackground2, "$this$roundBackground2");
        composer.startReplaceableGroup(1271149931);
        if ((defaults & 1) != 0) {
            color = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).a();
        }
        if ((defaults & 2) != 0) {
            enabled = true;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1271149931, changed, -1, "com.example.app.core.ui.common.roundBackground2 (Modifier.kt:28)");
        }
        RoundedCornerShape round = RoundedCornerShapeKt.c(Dp.q(15));
        Modifier it = BackgroundKt.c($this$roundBackground2, color, round);
        Modifier $this$clip$iv = Modifier.Companion;
        Modifier it2 = it.then(enabled ? ClipKt.clip($this$clip$iv, round) : $this$clip$iv);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return it2;
    }

    /**
     * Outline variant: instead of a fill, it draws a border whose width passes 1 through Dp.q. It
     * then clips the same way as the other two.
     */
    public static final Modifier roundBorderAlt(Modifier $this$roundBorder2, long color, boolean enabled, Composer composer, int changed, int defaults) {
        Intrinsics.checkNotNullParameter($this$roundBorder2, "$this$roundBorder2");
        composer.startReplaceableGroup(1740630889);
        if ((defaults & 1) != 0) {
            color = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).a();
        }
        if ((defaults & 2) != 0) {
            enabled = true;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1740630889, changed, -1, "com.example.app.core.ui.common.roundBorder2 (Modifier.kt:38)");
        }
        RoundedCornerShape round = RoundedCornerShapeKt.c(Dp.q(15));
        Modifier it = BorderKt.f($this$roundBorder2, Dp.q(1), color, round);
        Modifier $this$clip$iv = Modifier.Companion;
        Modifier it2 = it.then(enabled ? ClipKt.clip($this$clip$iv, round) : $this$clip$iv);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return it2;
    }
}

/*
 * Two progress-indicator composables. One passes a Float lambda to ProgressIndicatorKt.a, and the
 * other calls ProgressIndicatorKt.b with no progress value; both pass 28 and 1.5 through Dp.q and
 * also pass Color.Companion.h(). Each one builds a bitmask of which parameters changed so that an
 * unchanged call can be skipped. It then fills a defaulted Modifier with Modifier.Companion and a
 * defaulted color from the Material color scheme. Afterwards it registers a restart lambda that
 * re-enters the same function with the resolved values and the caller's original flags.
 */
package app.ui.common;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class CircularProgressKt {
    /**
     * Bits in defaults: 1 is progress, 2 is modifier and 4 is color. The changed slots are tested
     * with 6, 48 and 384; each slot receives 4/32/256 when its value changed and 2/16/128 when it
     * is the same.
     */
    public static final void circularProgressWithProgress(Function0<Float> progress, Modifier modifier, long color, Composer composer, final int changed, final int defaults) {
        int i3;
        int i4;
        Intrinsics.checkNotNullParameter(progress, "progress");
        Composer $composer = composer.startRestartGroup(-1544507960);
        int $changed2 = changed;
        // A defaulted parameter gets 6 in its slot, and the composer is asked only when the caller
        // left the slot at zero.
        if ((defaults & 1) != 0) {
            $changed2 |= 6;
        } else if ((changed & 6) == 0) {
            if ($composer.changedInstance(progress)) {
                i4 = 4;
            } else {
                i4 = 2;
            }
            $changed2 |= i4;
        }
        Modifier modifier1 = modifier;
        if ((defaults & 2) != 0) {
            $changed2 |= 48;
        } else if ((changed & 48) == 0) {
            $changed2 |= $composer.changed(modifier) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            // A defaulted color is never compared and always counts as unchanged (128), because
            // its real value is only read further down.
            if ((defaults & 4) != 0 || !$composer.changed(color)) {
                i3 = 128;
            } else {
                i3 = 256;
            }
            $changed2 |= i3;
        }
        // 147 is 1 + 2 + 16 + 128. The result equals 146 only when the force bit is clear and
        // every slot has its "same" bit, and only then may the body be skipped.
        if (($changed2 & 147) == 146 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            $composer.startDefaults();
            // Defaults are computed on a first call or when the composer reports them invalid. A
            // restart sets bit 1 of changed, so the stored defaults are reused through
            // skipToGroupEnd.
            if ((changed & 1) == 0 || $composer.getDefaultsInvalid()) {
                if ((defaults & 2) != 0) {
                    modifier1 = Modifier.Companion;
                }
                if ((defaults & 4) != 0) {
                    // -897 is ~896. This clears the whole color slot on both branches, since the
                    // slot no longer describes the value the caller passed.
                    $changed2 &= -897;
                    color = MaterialTheme.INSTANCE.getColorScheme($composer, MaterialTheme.$stable).y();
                }
            } else {
                $composer.skipToGroupEnd();
                if ((defaults & 4) != 0) {
                    $changed2 &= -897;
                }
            }
            $composer.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1544507960, $changed2, -1, "com.example.app.core.ui.common.CircularProgress (Progress.kt:35)");
            }
            // The progress slot (14) and color slot (896) keep their positions. 27648 is 3072 +
            // 24576, which gives 6 to the slots of the fixed 1.5 width and Color.Companion.h(),
            // and 96 (32 + 64) marks the 0 and 0.0f as defaulted.
            ProgressIndicatorKt.a(progress, SizeKt.r(Modifier.Companion.then(modifier1), Dp.q(28)), color, Dp.q((float) 1.5d), Color.Companion.h(), 0, 0.0f, $composer, (($changed2 & 14) | 27648 | ($changed2 & 896)), 96);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup can return null, and then no restart lambda is registered.
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier modifier2 = modifier1;
            long color1 = color;
            endRestartGroup.updateScope((restartComposer, restartChanged) -> restartCircularProgressWithProgress(progress, modifier2, color1, changed, defaults, restartComposer, restartChanged));
        }
    }

    public static final void circularProgress(Modifier modifier, long color, Composer composer, final int changed, final int defaults) {
        int i3;
        Composer $composer2 = composer.startRestartGroup(1846740924);
        int $changed = changed;
        Modifier modifier1 = modifier;
        if ((defaults & 1) != 0) {
            $changed |= 6;
        } else if ((changed & 6) == 0) {
            $changed |= $composer2.changed(modifier) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            if ((defaults & 2) == 0 && $composer2.changed(color)) {
                i3 = 32;
            } else {
                i3 = 16;
            }
            $changed |= i3;
        }
        if (($changed & 19) == 18 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            $composer2.startDefaults();
            if ((changed & 1) == 0 || $composer2.getDefaultsInvalid()) {
                if ((defaults & 1) != 0) {
                    modifier1 = Modifier.Companion;
                }
                if ((defaults & 2) != 0) {
                    $changed &= -113;
                    color = MaterialTheme.INSTANCE.getColorScheme($composer2, MaterialTheme.$stable).y();
                }
            } else {
                $composer2.skipToGroupEnd();
                if ((defaults & 2) != 0) {
                    $changed &= -113;
                }
            }
            $composer2.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1846740924, $changed, -1, "com.example.app.core.ui.common.CircularProgress (Progress.kt:19)");
            }
            // The color slot (112) keeps its position. 3456 is 384 + 3072, giving 6 to the width
            // and Color.Companion.h() slots, and 16 marks the fifth argument, the 0, as defaulted.
            ProgressIndicatorKt.b(SizeKt.r(Modifier.Companion.then(modifier1), Dp.q(28)), color, Dp.q((float) 1.5d), Color.Companion.h(), 0, $composer2, ($changed & 112) | 3456, 16);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier modifier2 = modifier1;
            long color1 = color;
            endRestartGroup.updateScope((restartComposer, restartChanged) -> restartCircularProgress(modifier2, color1, changed, defaults, restartComposer, restartChanged));
        }
    }

    /**
     * Re-enters with bit 1 of changed set, passed through RecomposeScopeImplKt.updateChangedFlags,
     * so the defaults block takes its reuse path.
     */
    private static final Unit restartCircularProgressWithProgress(Function0<Float> progress, Modifier modifier, long color, int changed, int defaults, Composer composer, int force) {
        circularProgressWithProgress(progress, modifier, color, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    private static final Unit restartCircularProgress(Modifier modifier, long color, int changed, int defaults, Composer composer, int force) {
        circularProgress(modifier, color, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}

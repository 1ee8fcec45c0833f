/*
 * Draws a dashed horizontal line on a Canvas, with dash length, gap, thickness, color and phase
 * each defaulted when omitted. DashedHorizontalDivider resolves its inputs against the $changed
 * and $default masks, remembers a draw lambda keyed on them and passes it to CanvasKt.Canvas. That
 * lambda calls drawDashedLine, which builds the dash effect and draws one line. A restart lambda
 * then re-enters through restartDashedHorizontalDivider with the original flags, so defaults are
 * resolved anew on each restart.
 */
package app.ui.general;

import B0.Composer;
import B0.ComposerKt;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;

import Pf.Unit;
import Y0.DrawScope;
import V0.Offset;
import W0.PathEffect;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import b0.CanvasKt;

import fg.Intrinsics;

import kotlin.jvm.functions.Function1;

import y0.MaterialTheme;

/**
 * A horizontal divider composable that draws a dashed line.
 */
public abstract class DashedHorizontalDividerKt {

    /**
     * Public pass-through so the remembered Canvas lambda can reach the private draw body.
     */
    public static Unit drawDashedLine(float dashLength, float gapLength, float phase, float strokeWidth, long color, DrawScope drawScope) {
        return lambdaDrawDashedLine(dashLength, gapLength, phase, strokeWidth, color, drawScope);
    }

    public static Unit restartDashedHorizontalDivider(Modifier modifier, float dashLength, float dashHeight, float gapLength, long color, float phase, int $changed, int $default, Composer $composer, int force) {
        return lambdaDashedHorizontalDivider(modifier, dashLength, dashHeight, gapLength, color, phase, $changed, $default, $composer, force);
    }

    // region Canvas builder — dashed horizontal line
    private static final Unit lambdaDrawDashedLine(float dashLength, float gapLength, float phase, float strokeWidth, long color, DrawScope $this$Canvas) {
        Intrinsics.checkNotNullParameter($this$Canvas, "$this$Canvas");
        // The interval array holds one dash and one gap, each passed through b1. Both endpoints
        // sit at y = 0, the end x is taken from the high 32 bits of a(), and dashHeight arrives
        // here as strokeWidth.
        PathEffect dashPathEffect = PathEffect.Companion.dashPathEffect(new float[]{$this$Canvas.b1(dashLength), $this$Canvas.b1(gapLength)}, phase);
        // Offsets are packed as the raw bits of x (high 32 bits) and y (low 32 bits)
        Y0.f_2.i(
                $this$Canvas,
                color, // Color
                Offset.e((long) Float.floatToRawIntBits(0.0f) << 32 | Float.floatToRawIntBits(0.0f) & 0xffffffffL),
                Offset.e((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) ($this$Canvas.a() >> 32))) << 32
                        | 0xffffffffL & Float.floatToRawIntBits(0.0f)),
                $this$Canvas.b1(strokeWidth),
                0, dashPathEffect, 0.0f, null,
                0, 464, null);
        return Unit.INSTANCE;
    }
    // endregion

    // region UI builder
    private static final Unit lambdaDashedHorizontalDivider(Modifier modifier, float dashLength, float dashHeight, float gapLength, long color, float phase, int $changed, int $default, Composer $composer, int force) {
        // Ors 1 into the original $changed and forwards $default untouched, so omitted parameters
        // are defaulted again on restart.
        DashedHorizontalDivider(modifier, dashLength, dashHeight, gapLength, color, phase, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    /**
     * Draws a dashed horizontal divider.
     *
     * @param modifier            Modifier to be applied to the layout.
     * @param dashLength          The length of each dash.
     * @param dashHeight          The height of the divider and the stroke width of the dashes.
     * @param gapLength           The space between dashes.
     * @param color               The color of the dashes.
     * @param phase               The offset into the dash pattern.
     */
    public static final void DashedHorizontalDivider(Modifier modifier,
                                                     float dashLength,
                                                     float dashHeight,
                                                     float gapLength,
                                                     long color,
                                                     float phase,
                                                     Composer composer,
                                                     int $changed,
                                                     int $default) {
        int $dirty;
        Modifier modifier2;
        Composer $composer2;
        Composer $composer3 = composer.startRestartGroup(-889254220);
        $dirty = $changed;
        // Each parameter owns a slot in $dirty. A defaulted one gets both bits (here 6) and is not
        // compared; otherwise, unless the caller already set that slot, changed() yields 4 for a
        // new value or 2 for the same one.
        if (($default & 1) != 0) {
            $dirty |= 6;
            modifier2 = modifier;
        } else if (($changed & 6) == 0) {
            modifier2 = modifier;
            $dirty |= $composer3.changed(modifier2) ? 4 : 2;
        } else {
            modifier2 = modifier;
        }
        // Default for dashLength
        if (($default & 2) != 0) {
            // Slots shift three bits per parameter: dashLength uses 16/32 under 48, dashHeight
            // 128/256 under 384, gapLength 1024/2048 under 3072, and phase 65536/131072 under
            // 196608.
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= $composer3.changed(dashLength) ? 32 : 16;
        }
        // Default for dashHeight
        if (($default & 4) != 0) {
            $dirty |= 384;
        } else if (($changed & 384) == 0) {
            $dirty |= $composer3.changed(dashHeight) ? 256 : 128;
        }
        // Default for gapLength
        if (($default & 8) != 0) {
            $dirty |= 3072;
        } else if (($changed & 3072) == 0) {
            $dirty |= $composer3.changed(gapLength) ? 2048 : 1024;
        }
        // Default for color
        if (($changed & 24576) == 0) {
            // A defaulted color is recorded as unchanged (8192) without any comparison; its slot
            // is cleared later, once the theme value is read.
            $dirty |= ($default & 16) == 0 && $composer3.changed(color) ? 16384 : 8192;
        }
        // Default for phase
        if (($default & 32) != 0) {
            $dirty |= 196608;
        } else if (($changed & 196608) == 0) {
            $dirty |= $composer3.changed(phase) ? 131072 : 65536;
        }
        // 74899 is bit 0 plus the low bit of all six slots (2, 16, 128, 1024, 8192, 65536).
        // Equality with 74898 holds only when every slot reads unchanged and bit 0 is clear.
        if ((74899 & $dirty) == 74898 && $composer3.getSkipping()) {
            $composer3.skipToGroupEnd();
            $composer2 = $composer3;
        } else {
            $composer3.startDefaults();
            // When bit 0 is set and getDefaultsInvalid() is false, the defaults group is skipped
            // and the passed values stand.
            if (($changed & 1) == 0 || $composer3.getDefaultsInvalid()) {
                if (($default & 1) != 0) {
                    modifier2 = Modifier.Companion;
                }
                if (($default & 2) != 0) {
                    // dashLength, dashHeight and gapLength default to K1.i_2.q of 2, 1 and 5.
                    dashLength = K1.i_2.q(2);
                }
                if (($default & 4) != 0) {
                    dashHeight = K1.i_2.q(1);
                }
                if (($default & 8) != 0) {
                    gapLength = K1.i_2.q(5);
                }
                if (($default & 16) != 0) {
                    color = MaterialTheme.INSTANCE.getColorScheme($composer3, MaterialTheme.$stable).p();
                    // The theme color can differ between compositions, so clearing color's bits
                    // (57344) makes the remember check below compare it directly.
                    $dirty &= ~57344;
                }
                if (($default & 32) != 0) {
                    phase = 0.0f;
                }
            } else {
                $composer3.skipToGroupEnd();
                if (($default & 16) != 0) {
                    // -57345 equals ~57344, so color's slot is cleared on this path too.
                    $dirty &= -57345;
                }
            }
            $composer3.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-889254220, $dirty, -1, "com.example.app.module.payment.ui.view.general.DashedHorizontalDivider (DashedHorizontalDivider.kt:27)");
            }

            Modifier fillMaxWidth = SizeKt.h(modifier2, 0.0f, 1, null);
            Modifier height = SizeKt.i(fillMaxWidth, dashHeight);
            $composer3.V(1488836090);
            // The draw lambda is recreated when any of its captured parameters changed
            boolean invalid = (($dirty & 112) == 32) | (($dirty & 7168) == 2048) | (($dirty & 458752) == 131072) | (($dirty & 896) == 256);
            // Color is tested separately because its slot may be cleared. At 0, 0 ^ 24576 = 24576
            // > 16384, so changed(color) decides; at 16384 the second term is true; at 8192, 8192
            // ^ 24576 = 16384 passes neither.
            boolean invalid2 = (((($dirty & 57344) ^ 24576) > 16384) && $composer3.changed(color)) | (($dirty & 24576) == 16384);
            Object rememberedValue = $composer3.rememberedValue();
            // The empty sentinel means nothing is remembered yet, so the lambda is built on first
            // composition.
            if ((invalid | invalid2) || rememberedValue == Composer.Companion.getEmpty()) {
                // Copies into locals because the parameters were reassigned while resolving
                // defaults, and a Java lambda captures only effectively final variables.
                float finalDashLength = dashLength;
                float finalGapLength = gapLength;
                float finalPhase = phase;
                float finalDashHeight = dashHeight;
                long finalColor = color;
                Object obj = (Function1) drawScope -> drawDashedLine(
                        finalDashLength,
                        finalGapLength,
                        finalPhase,
                        finalDashHeight,
                        finalColor,
                        (DrawScope) drawScope);
                $composer3.updateRememberedValue(obj);
                rememberedValue = obj;
            }
            $composer3.P();
            CanvasKt.Canvas(height, (Function1) rememberedValue, $composer3, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            $composer2 = $composer3;
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart lambda keeps the resolved values but also the original $changed and
            // $default, so defaulted parameters, including the theme color, are recomputed.
            Modifier finalModifier = modifier2;
            float finalDashLength = dashLength;
            float finalDashHeight = dashHeight;
            float finalGapLength = gapLength;
            long finalColor = color;
            float finalPhase = phase;
            endRestartGroup.updateScope((restartComposer, force) -> restartDashedHorizontalDivider(
                    finalModifier,
                    finalDashLength,
                    finalDashHeight,
                    finalGapLength,
                    finalColor,
                    finalPhase,
                    $changed,
                    $default,
                    (Composer) restartComposer,
                    (Integer) force));
        }
    }
    // endregion
}

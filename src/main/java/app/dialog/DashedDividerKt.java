/*
 * Draws a horizontal dashed line across the full width on a canvas whose height equals the given
 * thickness. The entry resolves omitted arguments inside a defaults group, where the color default
 * is read from the current theme, and tracks change bits for each parameter. The draw lambda
 * captures the resolved dash, gap, phase, thickness and color. It is remembered and rebuilt only
 * when one of those values changed, and a restart lambda re-enters with the resolved values.
 */
package app.dialog;

import runtime.ChangedFlags;
import runtime.Composer;
import runtime.ComposerKt;
import runtime.ScopeUpdateScope;

import lang.Unit;

import unit.Dp;

import geometry.Offset;

import graphics.PathEffect;

import drawscope.DrawScope;
import drawscope.DrawScopeDefaults;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import foundation.CanvasKt;

import checks.Intrinsics;

import kotlin.jvm.functions.Function1;

import material.MaterialTheme;

public abstract class DashedDividerKt {
    /**
     * The caller's changed bits hold a 3-bit slot per parameter, 2 meaning unchanged, 4 changed
     * and 6 static; each bit of defaults marks an omitted argument.
     */
    public static final void DashedHorizontalDivider(Modifier modifier, float dashLength, float thickness, float gapLength, long color, float phase, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartedComposer = composer.startRestartGroup(-962502976);
        int modifierDefault = defaults & 1;
        Modifier currentModifier = modifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (restartedComposer.changed(modifier) ? 4 : 2) | changed;
        }
        int dashLengthDefault = defaults & 2;
        if (dashLengthDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= restartedComposer.changed(dashLength) ? 32 : 16;
        }
        int thicknessDefault = defaults & 4;
        if (thicknessDefault != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            dirty |= restartedComposer.changed(thickness) ? 256 : 128;
        }
        int gapLengthDefault = defaults & 8;
        if (gapLengthDefault != 0) {
            dirty |= 3072;
        } else if ((changed & 3072) == 0) {
            dirty |= restartedComposer.changed(gapLength) ? 2048 : 1024;
        }
        // Color has no static shortcut: when its default is requested, the slot gets 8192
        // (unchanged) without asking the composer, since the real value is only known later.
        if ((changed & 24576) == 0) {
            dirty |= ((defaults & 16) == 0 && restartedComposer.changed(color)) ? 16384 : 8192;
        }
        int phaseDefault = defaults & 32;
        if (phaseDefault != 0) {
            dirty |= 196608;
        } else if ((changed & 196608) == 0) {
            dirty |= restartedComposer.changed(phase) ? 131072 : 65536;
        }
        // 74898 is the unchanged bit of all six slots; bit 0 must be clear as well.
        if ((dirty & 74899) == 74898 && restartedComposer.getSkipping()) {
            restartedComposer.skipToGroupEnd();
        } else {
            // Default values are computed inside a defaults group so a restart can reuse them
            // rather than recompute.
            restartedComposer.startDefaults();
            // On a forced restart the arguments already hold resolved values, so the defaults
            // group is skipped; the color slot is still cleared so its change state counts as
            // unknown.
            if ((changed & 1) != 0 && !restartedComposer.getDefaultsInvalid()) {
                restartedComposer.skipToGroupEnd();
                if ((defaults & 16) != 0) {
                    dirty &= ~57344;
                }
            } else {
                if (modifierDefault != 0) {
                    currentModifier = Modifier.Companion;
                }
                if (dashLengthDefault != 0) {
                    dashLength = Dp.q(2);
                }
                if (thicknessDefault != 0) {
                    thickness = Dp.q(1);
                }
                if (gapLengthDefault != 0) {
                    gapLength = Dp.q(5);
                }
                // Clearing the slot to 0 marks the theme color as uncertain, which makes the
                // remember check below compare it directly.
                if ((defaults & 16) != 0) {
                    color = MaterialTheme.INSTANCE.getColorScheme(restartedComposer, MaterialTheme.$stable).p();
                    dirty &= ~57344;
                }
                if (phaseDefault != 0) {
                    phase = 0.0f;
                }
            }
            restartedComposer.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-962502976, dirty, -1, "com.example.app.module.lms.ui.view.general.DashedHorizontalDivider (DashedHorizontalDivider.kt:27)");
            }
            // Width fills the parent and height equals thickness, so the canvas is exactly one
            // line tall.
            Modifier sizedModifier = SizeKt.height(SizeKt.fillMaxWidth$default(currentModifier, 0.0f, 1, null), thickness);
            restartedComposer.startReplaceGroup(-193312250);
            // The draw lambda is rebuilt whenever one of the captured values changed.
            int invalid = ((dirty & 112) == 32 ? 1 : 0) | ((dirty & 7168) == 2048 ? 1 : 0) | ((458752 & dirty) == 131072 ? 1 : 0)
                    | ((dirty & 896) == 256 ? 1 : 0)
                    | (((((57344 & dirty) ^ 24576) <= 16384 || !restartedComposer.changed(color)) && (dirty & 24576) != 16384) ? 0 : 1);
            // The rebuild test counts a slot only when it reads changed (32, 2048, 131072, 256 or
            // 16384). For color, slot XOR 24576 exceeds 16384 only when the slot is 0, so only
            // then is the composer asked to compare it.
            Object rememberedDraw = restartedComposer.rememberedValue();
            if (invalid != 0 || rememberedDraw == Composer.Companion.getEmpty()) {
                float drawDashLength = dashLength;
                float drawGapLength = gapLength;
                float drawPhase = phase;
                float drawThickness = thickness;
                long drawColor = color;
                // The values are copied into locals before the lambda is built, so the remembered
                // lambda captures the values that were current at this point.
                rememberedDraw = (Function1) drawScope -> drawDashedLine(drawDashLength, drawGapLength, drawPhase, drawThickness, drawColor, (DrawScope) drawScope);
                restartedComposer.updateRememberedValue(rememberedDraw);
            }
            Function1 onDraw = (Function1) rememberedDraw;
            restartedComposer.endReplaceGroup();
            CanvasKt.Canvas(sizedModifier, onDraw, restartedComposer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // These copies feed the restart lambda, so a restart passes the resolved defaults back in.
        float finalDashLength = dashLength;
        float finalPhase = phase;
        float finalThickness = thickness;
        long finalColor = color;
        ScopeUpdateScope scope = restartedComposer.endRestartGroup();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            float finalGapLength = gapLength;
            scope.updateScope((nextComposer, force) -> restartDashedHorizontalDivider(finalModifier, finalDashLength, finalThickness, finalGapLength, finalColor, finalPhase, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Each offset packs two floats into a long, x in the high 32 bits and y in the low 32; the end
     * point takes x from the high half of the canvas size and uses y = 0.
     */
    private static final Unit drawDashedLine(float dashLength, float gapLength, float phase, float thickness, long color, DrawScope canvas) {
        Intrinsics.checkNotNullParameter(canvas, "$this$Canvas");
        // Dash and gap are converted from their unit into pixels for the path effect; phase is
        // passed through unconverted.
        PathEffect pathEffect = PathEffect.Companion.dashPathEffect(new float[]{canvas.toPx(dashLength), canvas.toPx(gapLength)}, phase);
        // Line from the top-left corner to the right edge at y = 0.
        DrawScopeDefaults.drawLine$default(canvas, color,
                Offset.e((long) Float.floatToRawIntBits(0.0f) << 32 | Float.floatToRawIntBits(0.0f) & 0xffffffffL),
                Offset.e((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (canvas.getSize() >> 32))) << 32
                        | 0xffffffffL & Float.floatToRawIntBits(0.0f)), canvas.toPx(thickness), 0, pathEffect, 0.0f, null, 0, 464, null);
        return Unit.INSTANCE;
    }

    /**
     * Re-enters with the force bit set, which also triggers the defaults skip above.
     */
    private static final Unit restartDashedHorizontalDivider(Modifier modifier, float dashLength, float thickness, float gapLength, long color, float phase, int changed, int defaults, Composer composer, int force) {
        DashedHorizontalDivider(modifier, dashLength, thickness, gapLength, color, phase, composer, ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}

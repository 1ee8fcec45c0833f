/*
 * Shows an optional message in a padded column whose text modifier is built from a remembered
 * interaction source and onRetryClicked. ErrorUI tracks changes of modifier, message and
 * onRetryClicked in $dirty and fills in defaults, including a remembered no-op handler. It then
 * emits the column node by hand and, when message is non-null, adds a spacer and themed text. It
 * ends by registering a restart lambda that calls back through restartErrorUI with the original
 * flags.
 */
package app.ui.general;

import B0.Updater;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;
import B0.Composer;
import B0.ComposerKt;
import B0.ComposablesKt;
import B0.CompositionLocalMap;

import J1.TextAlign;

import Pf.Unit;

import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import eg.Function2;

import f0.k_2;

import fg.Intrinsics;

import h0.Arrangement;
import h0.ColumnKt;
import h0.ColumnScopeInstance;
import h0.SpacerKt;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.MeasurePolicy;

import y0.MaterialTheme;
import y0.TextKt;

import y1.TextStyle;

import o1.ComposeUiNode;

import P0.Alignment;

/**
 * A reusable composable to display an error message.
 */
public abstract class ErrorUIKt {

    /**
     * Public pass-through used by the restart lambda registered at the end of ErrorUI.
     */
    public static Unit restartErrorUI(Modifier modifier, Object obj, String str, Function0 function0, int $changed, int $default, Composer $composer, int force) {
        return lambdaErrorUI(modifier, obj, str, function0, $changed, $default, $composer, force);
    }

    // region UI builder
    private static final Unit lambdaErrorUI(Modifier modifier, Object obj, String str, Function0 function0, int $changed, int $default, Composer $composer, int force) {
        // Ors 1 into the original $changed and keeps $default, so a restart defaults the same
        // parameters again.
        ErrorUI(modifier, obj, str, function0, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    /**
     * Displays an error message in a column.
     *
     * @param modifier Modifier to be applied to the layout.
     * @param message  The error message to display.
     */
    public static final void ErrorUI(Modifier modifier, Object errorRetryImage, String message, Function0 onRetryClicked, Composer composer, int $changed, int $default) {
        Modifier modifier2;
        Object errorRetryImage2;
        Function0 onRetryClicked2;
        Composer $composer2 = composer.startRestartGroup(-417081858);
        int $dirty = $changed;
        if (($default & 1) != 0) {
            $dirty |= 6;
            modifier2 = modifier;
        } else if (($changed & 6) == 0) {
            modifier2 = modifier;
            $dirty |= $composer2.changed(modifier2) ? 4 : 2;
        } else {
            modifier2 = modifier;
        }
        // message uses slot values 128/256 under mask 384, and onRetryClicked uses 1024/2048 under
        // 3072.
        if (($default & 4) != 0) {
            $dirty |= 384;
        } else if (($changed & 384) == 0) {
            $dirty |= $composer2.changed(message) ? 256 : 128;
        }
        if (($default & 8) != 0) {
            $dirty |= 3072;
            onRetryClicked2 = onRetryClicked;
        } else if (($changed & 3072) == 0) {
            onRetryClicked2 = onRetryClicked;
            // A function value is compared with changedInstance, so a new lambda instance counts
            // as changed even if it behaves the same.
            $dirty |= $composer2.changedInstance(onRetryClicked2) ? 2048 : 1024;
        } else {
            onRetryClicked2 = onRetryClicked;
        }
        // 1155 covers bit 0 and the low bits of the modifier, message and onRetryClicked slots (2,
        // 128, 1024). The body runs unless all three read unchanged, bit 0 is clear and the
        // composer allows skipping.
        if (($dirty & 1155) != 1154 || !$composer2.getSkipping()) {
            if (($default & 1) != 0) {
                modifier2 = Modifier.Companion;
            }
            // Defaults are applied whenever the body runs, with no separate defaults group;
            // errorRetryImage falls back to null.
            errorRetryImage2 = ($default & 2) != 0 ? null : errorRetryImage;
            if (($default & 8) != 0) {
                // The default click handler is remembered, so the same no-op instance survives
                // recompositions and does not itself register as changed.
                $composer2.V(-1196598762);
                Object rememberedValue = $composer2.rememberedValue();
                if (rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = (Function0) () -> onClickNoOp();
                    $composer2.updateRememberedValue(rememberedValue);
                }
                onRetryClicked2 = (Function0) rememberedValue;
                $composer2.P();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-417081858, $dirty, -1, "com.example.app.module.payment.ui.view.general.ErrorUI (ErrorUI.kt:24)");
            }

            $composer2.V(-1196597605);
            Object rememberedSource = $composer2.rememberedValue();
            // The interaction source is created once under remember and reused by the text
            // modifier on later compositions.
            if (rememberedSource == Composer.Companion.getEmpty()) {
                rememberedSource = k_2.a();
                $composer2.updateRememberedValue(rememberedSource);
            }

            MutableInteractionSource mutableInteractionSource = (MutableInteractionSource) rememberedSource;
            $composer2.P();
            // The caller's modifier is chained with then after the two built-in modifiers rather
            // than before them.
            Modifier columnModifier = PaddingKt.i(SizeKt.B(Modifier.Companion, null, false, 3, null), K1.i_2.q(24)).then(modifier2);

            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.f(), Alignment.Companion.g(), $composer2, 48);
            int hashCode = ComposablesKt.getCurrentCompositeKeyHash($composer2, 0);
            CompositionLocalMap currentCompositionLocalMap = $composer2.getCurrentCompositionLocalMap();
            Modifier materialize = ComposedModifierKt.e($composer2, columnModifier);
            ComposeUiNode.Companion composeUiNodeCompanion = ComposeUiNode.Companion;
            Function0 constructor = composeUiNodeCompanion.getConstructor();
            // Emitting a node needs an applier; with none, invalidApplier is called before any
            // node work.
            if (!(Objects.nonNull($composer2.getApplier()))) {
                ComposablesKt.invalidApplier();
            }
            $composer2.I();
            // On first composition a new node is created from the constructor; afterwards the
            // existing node is reused.
            if ($composer2.getInserting()) {
                $composer2.createNode(constructor);
            } else {
                $composer2.useNode();
            }

            Composer composerConstructor = Updater.a($composer2);
            Updater.b(composerConstructor, measurePolicy, composeUiNodeCompanion.getSetMeasurePolicy());
            Updater.b(composerConstructor, currentCompositionLocalMap, composeUiNodeCompanion.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = composeUiNodeCompanion.getSetCompositeKeyHash();
            // The composite key hash is pushed to the node only when inserting or when it differs
            // from the remembered one, which avoids a redundant update on each recomposition.
            if (composerConstructor.getInserting() || !Intrinsics.areEqual(composerConstructor.rememberedValue(), hashCode)) {
                composerConstructor.updateRememberedValue(hashCode);
                composerConstructor.apply(hashCode, setCompositeKeyHash);
            }
            Updater.b(composerConstructor, materialize, composeUiNodeCompanion.getSetModifier());

            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            $composer2.V(502774038);
            // With a null message the column is emitted empty. Otherwise a spacer precedes the
            // text, whose color and style come from the theme and whose modifier joins the
            // remembered interaction source with onRetryClicked2.
            if (message != null) {
                SpacerKt.Spacer(SizeKt.i(Modifier.Companion, K1.i_2.q(16)), $composer2, 6);
                MaterialTheme materialTheme2 = MaterialTheme.INSTANCE;
                TextStyle textStyle = materialTheme2.getTypography($composer2, MaterialTheme.$stable).a();
                long textColor = materialTheme2.getColorScheme($composer2, MaterialTheme.$stable).g();
                TextKt.b(message, ClickableKt.d(
                        Modifier.Companion,
                        mutableInteractionSource,
                        null,
                        false,
                        null,
                        null,
                        onRetryClicked2,
                        28,
                        null),
                        textColor,
                        0L,
                        null, null, null,
                        0L,
                        null,
                        TextAlign.h(TextAlign.Companion.a()),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null, textStyle,
                        $composer2, 0, 0, 65016);
            }
            $composer2.P();
            // Closes the node opened by createNode or useNode; it must follow the message block so
            // the children stay inside the column.
            $composer2.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // On skip, errorRetryImage2 keeps the passed argument so the restart lambda still
            // receives a value.
            $composer2.skipToGroupEnd();
            errorRetryImage2 = errorRetryImage;
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier finalModifier = modifier2;
            Object finalErrorRetryImage = errorRetryImage2;
            Function0 finalOnRetryClicked = onRetryClicked2;
            // message is captured directly because it is never reassigned; the others go through
            // final copies because they may be replaced by defaults.
            endRestartGroup.updateScope((restartComposer, force) -> restartErrorUI(
                    finalModifier,
                    finalErrorRetryImage,
                    message,
                    finalOnRetryClicked,
                    $changed,
                    $default,
                    (Composer) restartComposer,
                    (Integer) force));
        }
    }
    // endregion

    private static final Unit onClickNoOp() {
        // Default retry handler: does nothing and returns Unit.
        return Unit.INSTANCE;
    }
}

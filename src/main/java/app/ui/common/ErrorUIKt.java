/*
 * Draws an error message as a Compose column: a 24 dp padded column followed by the caller's
 * modifier, holding, when errorText is non-null, a 16 dp spacer and a clickable themed text. The
 * code follows Compose's calling convention: a start/end restart group, per-parameter change bits
 * in changed, and default bits in defaultFlags. The column node is created or reused and its
 * measure policy, locals, key hash and modifier are set. When the scope ends, a lambda is
 * registered that re-invokes ErrorUI with the same arguments.
 */
package app.ui.common;

import B0.ComposablesKt;
import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalMap;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;
import B0.Updater;

import J1.TextAlign;

import K1.Dp;

import P0.Alignment;

import Pf.Unit;

import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import eg.Function2;

import f0.InteractionSourceKt;

import fg.Intrinsics;

import h0.Arrangement;
import h0.ColumnKt;
import h0.ColumnScopeInstance;
import h0.SpacerKt;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.MeasurePolicy;

import o1.ComposeUiNode;

import y0.MaterialTheme;
import y0.TextKt;

import y1.TextStyle;

public abstract class ErrorUIKt {
    /**
     * Each parameter owns three bits of changed; a value of 4 in a slot means changed and 2 means
     * unchanged. In defaultFlags, bit 0 is modifier, bit 1 is obj, bit 2 is errorText and bit 3 is
     * onClick.
     */
    public static final void ErrorUI(Modifier modifier, Object obj, String errorText, Function0 onClick, Composer composer, final int changed, final int defaultFlags) {
        Function0 clickAction;
        Object defaultedObj;
        int dirty;
        int modifierFlag;
        int textFlag;
        Object finalObj;
        Function0 finalOnClick;
        Composer startRestartGroup = composer.startRestartGroup(1317742757);
        if ((defaultFlags & 1) != 0) {
            // The value 6 fills the modifier's slot, so a defaulted modifier passes the unchanged
            // test below without a comparison.
            dirty = changed | 6;
        } else {
            dirty = changed;
            if ((changed & 6) == 0) {
                if (startRestartGroup.changed(modifier)) {
                    modifierFlag = 4;
                } else {
                    modifierFlag = 2;
                }
                dirty |= modifierFlag;
            }
        }
        if ((defaultFlags & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            if (startRestartGroup.changed(errorText)) {
                textFlag = 256;
            } else {
                textFlag = 128;
            }
            dirty |= textFlag;
        }
        if ((defaultFlags & 8) != 0) {
            dirty |= 3072;
        } else if ((changed & 3072) == 0) {
            // changedInstance compares lambdas by identity, so an onClick rebuilt on every
            // composition counts as changed each time.
            if (startRestartGroup.changedInstance(onClick)) {
                dirty |= 2048;
            } else {
                dirty |= 1024;
            }
        }
        // The mask 1155 keeps bit 0 plus the "unchanged" bit of modifier, errorText and onClick,
        // and skipping needs exactly 2+128+1024=1154. For example, if errorText changed, the 256
        // bit is set instead of 128 and the test fails. The bits of obj are not checked.
        if ((dirty & 1155) == 1154 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
            finalObj = obj;
            finalOnClick = onClick;
        } else {
            if ((defaultFlags & 1) != 0) {
                modifier = Modifier.Companion;
            }
            if ((defaultFlags & 2) != 0) {
                defaultedObj = null;
            } else {
                defaultedObj = obj;
            }
            if ((defaultFlags & 8) != 0) {
                // Default click action, remembered so it stays the same instance
                startRestartGroup.V(520935101);
                Object rememberedValue = startRestartGroup.rememberedValue();
                if (rememberedValue == Composer.Companion.getEmpty()) {
                    // This default does nothing when the text is clicked; remembering it keeps one
                    // instance, so clickable sees no new action on recomposition.
                    clickAction = new Function0() {
                        public final Object invoke() {
                            return ErrorUIKt.doNothing();
                        }
                    };
                    startRestartGroup.updateRememberedValue(clickAction);
                } else {
                    clickAction = (Function0) rememberedValue;
                }
                startRestartGroup.P();
            } else {
                clickAction = onClick;
            }
            // Trace events are emitted only while a composition trace is recording, and the end
            // event below is matched under the same check.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1317742757, dirty, -1, "com.example.app.core.ui.common.ErrorUI (ErrorUI.kt:23)");
            }
            startRestartGroup.V(520936258);
            // The interaction source is remembered so press and hover state survive recomposition
            // instead of resetting each pass.
            Object rememberedValue2 = startRestartGroup.rememberedValue();
            if (rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = InteractionSourceKt.MutableInteractionSource();
                startRestartGroup.updateRememberedValue(rememberedValue2);
            }
            MutableInteractionSource mutableInteractionSource = (MutableInteractionSource) rememberedValue2;
            startRestartGroup.P();
            Modifier.Companion companion = Modifier.Companion;
            // The padding comes before then(modifier), so the 24 dp sits outside whatever the
            // caller adds.
            Modifier then = PaddingKt.i(companion, Dp.q(24)).then(modifier);
            Alignment.Horizontal horizontalAlignment = Alignment.Companion.g();
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.f(), horizontalAlignment, startRestartGroup, 48);
            int currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(startRestartGroup, 0);
            CompositionLocalMap currentCompositionLocalMap = startRestartGroup.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(startRestartGroup, then);
            ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
            Function0 constructor = companion2.getConstructor();
            // A null applier means there is no UI tree to attach to, so the node cannot be
            // emitted.
            if (!Objects.nonNull(startRestartGroup.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            // Column layout node
            startRestartGroup.startReusableNode();
            // A node is constructed only on the first insertion; later passes reuse the existing
            // node and only update it.
            if (startRestartGroup.getInserting()) {
                startRestartGroup.createNode(constructor);
            } else {
                startRestartGroup.useNode();
            }
            Composer updater = Updater.a(startRestartGroup);
            Updater.b(updater, measurePolicy, companion2.getSetMeasurePolicy());
            Updater.b(updater, currentCompositionLocalMap, companion2.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = companion2.getSetCompositeKeyHash();
            // The key hash is written only on insert or when it differs from the stored value,
            // which avoids redundant node updates.
            if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), currentCompositeKeyHash)) {
                updater.updateRememberedValue(currentCompositeKeyHash);
                updater.apply(currentCompositeKeyHash, setCompositeKeyHash);
            }
            Updater.b(updater, materializedModifier, companion2.getSetModifier());
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            // The group around the conditional text keeps the slot layout consistent whether or
            // not errorText is null.
            startRestartGroup.V(947031901);
            if (errorText != null) {
                SpacerKt.Spacer(SizeKt.i(companion, Dp.q(16)), startRestartGroup, 6);
                MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                int stable = MaterialTheme.$stable;
                TextStyle textStyle = materialTheme.getTypography(startRestartGroup, stable).a();
                long color = materialTheme.a(startRestartGroup, stable).g();
                int textAlign = TextAlign.Companion.a();
                // The text takes the theme's typography style and colour, and the click goes
                // through the remembered interaction source and clickAction.
                TextKt.b(errorText, ClickableKt.d(companion, mutableInteractionSource, null, false, null, null, clickAction, 28, null), color, 0L, null, null, null, 0L, null, TextAlign.h(textAlign), 0L, 0, false, 0, 0, null, textStyle, startRestartGroup, 0, 0, 65016);
            }
            startRestartGroup.P();
            startRestartGroup.endNode();
            finalOnClick = clickAction;
            finalObj = defaultedObj;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        // endRestartGroup returns null when nothing in this scope can trigger recomposition, so no
        // restart lambda is needed.
        if (endRestartGroup != null) {
            final Modifier restartModifier = modifier;
            final Object restartObj = finalObj;
            final Function0 restartOnClick = finalOnClick;
            // Re-runs this composable when its scope is recomposed
            endRestartGroup.updateScope(new Function2() {
                public final Object invoke(Object composerArg, Object changedArg) {
                    // OR-ing 1 sets bit 0, which the skip test rejects, so a restart always
                    // re-runs the body rather than skipping.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    ErrorUIKt.ErrorUI(restartModifier, restartObj, errorText, restartOnClick, (Composer) composerArg, updateChangedFlags, defaultFlags);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * This is the default onClick: it performs no action and returns Unit.
     */
    private static final Unit doNothing() {
        return Unit.INSTANCE;
    }
}

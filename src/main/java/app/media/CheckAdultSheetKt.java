/*
 * Renders a gate sheet that asks the user to multiply two randomly chosen numbers and type the
 * product on a shuffled ten-key digit pad. checkAdultLayout keeps several values in remembered
 * snapshot states: the typed text, both operands, the digit order, a wrong-answer flag and one
 * selected flag per key. Each key's click lambda passes these states to onDigitClick. Each tap
 * appends a digit, and once the input is as long as the product it is checked: a match calls close
 * with true, and a mismatch clears the input and draws a new question and digit order. The close
 * icon calls close with false, and restartCheckAdultLayout re-enters checkAdultLayout when its
 * recompose scope is invalidated.
 */
package app.media;

import runtime.ChangedFlags;
import runtime.ComposeNodeFactory;
import runtime.Composer;
import runtime.ComposerKt;
import runtime.CompositionLocalMap;
import runtime.MutableState;
import runtime.ScopeUpdateScope;
import runtime.SnapshotStateFactory;
import runtime.State;
import runtime.Updater;

import app.session.FontFamilyFactory;
import font.FontKt;

import unit.Dp;
import unit.TextUnitKt;

import core.FormFields;
import core.MappedAction;
import core.Unit;

import typeface.FontIds;

import graphics.Color;
import graphics.ColorKt;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import image.ImageKt;
import painter.Painter;

import app.resid.DrawableIds;
import drawables.ImageIds;

import app.shape.CornerShapeFactoryKt;

import functions.Function2;

import intrinsics.Intrinsics;

import layout.Arrangement;
import layout.ColumnKt;
import layout.ColumnScope;
import layout.ColumnScopeInstance;
import layout.RowKt;
import layout.RowScopeInstance;
import layout.SpacerKt;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import measure.ContentScale;
import measure.MeasurePolicy;

import shape.ShapeKt;

import node.ComposeUiNode;

import collections.CollectionsKt;

import res.PainterResourcesKt;
import res.StringResourcesKt;

import material.MaterialTheme;
import material.TextKt;
import material.IconKt;

import logging.Logger;

import app.data.ResourceIds;

import animation.AnimateAsStateKt;

import draw.ModifierExt;

import alignment.Alignment;

/**
 * Holds only static members: the sheet's composable, its state accessors and its click handlers.
 * Because the class is abstract, it cannot be instantiated directly.
 */
public abstract class CheckAdultSheetKt {
    /**
     * close receives true once the typed answer matches the product and false when the close icon
     * is tapped. Bits of changedFlags describe whether close changed since the last call.
     */
    public static final void checkAdultLayout(final Function1 close, Composer composer, final int changedFlags) {
        int dirty;
        // The restart group opened here is closed by endRestartGroup on both the full path and the
        // skipped path, so every path between them must reach that call.
        Composer composerStartRestartGroup = composer.startRestartGroup(-2091054436);
        // The values 2 and 4 (mask 6) carry the caller's knowledge about close. When both are
        // clear, the composer compares close with its last value and records 4 if it changed or 2
        // if it is the same. Example: changedFlags 0 with a new close lambda gives dirty 4.
        if ((changedFlags & 6) == 0) {
            dirty = changedFlags | (composerStartRestartGroup.changed(close) ? 4 : 2);
        } else {
            dirty = changedFlags;
        }
        // (dirty & 3) == 2 means close is unchanged and the force bit is clear, so the body may be
        // skipped. If bit 0 is set, the masked value is 1 or 3 and the body always runs.
        if ((dirty & 3) != 2 || !composerStartRestartGroup.skipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2091054436, dirty, -1, "com.example.app.view.general.CheckAdultLayout (SheetCheckAdult.kt:114)");
            }
            // Built on every composition as eight pairs: the first component is a number from 2 to
            // 9 and the second is a string resource. Index i holds the value i + 2, so subList(0,
            // 4) further down covers 2 through 5.
            final List operands = CollectionsKt.listOf((Object[]) new MappedAction[]{FormFields.mappedAction(2, StringResourcesKt.stringResource(ResourceIds.numberTwo, composerStartRestartGroup, 0)), FormFields.mappedAction(3, StringResourcesKt.stringResource(ResourceIds.numberThree, composerStartRestartGroup, 0)), FormFields.mappedAction(4, StringResourcesKt.stringResource(ResourceIds.numberFour, composerStartRestartGroup, 0)), FormFields.mappedAction(5, StringResourcesKt.stringResource(ResourceIds.numberFive, composerStartRestartGroup, 0)), FormFields.mappedAction(6, StringResourcesKt.stringResource(ResourceIds.numberSix, composerStartRestartGroup, 0)), FormFields.mappedAction(7, StringResourcesKt.stringResource(ResourceIds.numberSeven, composerStartRestartGroup, 0)), FormFields.mappedAction(8, StringResourcesKt.stringResource(ResourceIds.numberEight, composerStartRestartGroup, 0)), FormFields.mappedAction(9, StringResourcesKt.stringResource(ResourceIds.numberNine, composerStartRestartGroup, 0))});
            // Remember pattern used for every state below: rememberedValue returns Empty only the
            // first time this slot is reached. The state is therefore created once, and the same
            // instance comes back on each recomposition. Group keys must stay distinct between
            // call sites.
            composerStartRestartGroup.startReplaceableGroup(-1246756269);
            Object objRememberedValue = composerStartRestartGroup.rememberedValue();
            Composer.Companion composerCompanion = Composer.Companion;
            if (objRememberedValue == composerCompanion.getEmpty()) {
                Object mutableStateOf = SnapshotStateFactory.mutableStateOf("", null, 2, null);
                composerStartRestartGroup.updateRememberedValue(mutableStateOf);
                objRememberedValue = mutableStateOf;
            }
            // The digits typed so far, kept as a string that starts empty. onDigitClick appends to
            // it and empties it after a wrong answer.
            final MutableState userValueState = (MutableState) objRememberedValue;
            composerStartRestartGroup.endReplaceableGroup();
            Modifier modifierPadding = PaddingKt.i(SizeKt.h(Modifier.Companion, 0.0f, 1, null), Dp.dp(18));
            MeasurePolicy measurePolicyColumn = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getCenterHorizontally(), composerStartRestartGroup, 48);
            int iCurrentCompositeKeyHash = ComposeNodeFactory.currentCompositeKeyHash(composerStartRestartGroup, 0);
            CompositionLocalMap compositionLocalMap = composerStartRestartGroup.currentCompositionLocalScope();
            Modifier modifierMaterialize = ComposedModifierKt.e(composerStartRestartGroup, modifierPadding);
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            // Emits a layout node, and the call throws if there is no applier. While inserting, a
            // new node is built from the constructor; otherwise the node already at this position
            // is reused. This start is matched by the final endNode of the body.
            if (!Objects.nonNull(composerStartRestartGroup.applier())) {
                ComposeNodeFactory.throwInvalidApplier();
            }
            composerStartRestartGroup.startReusableNode();
            if (composerStartRestartGroup.getInserting()) {
                composerStartRestartGroup.createNode(constructor);
            } else {
                composerStartRestartGroup.useNode();
            }
            Composer nodeComposer = Updater.constructorImpl(composerStartRestartGroup);
            Updater.set(nodeComposer, measurePolicyColumn, companion.getSetMeasurePolicy());
            Updater.set(nodeComposer, compositionLocalMap, companion.getSetDensity());
            Function2 setCompositeKeyHash = companion.getSetCompositeKeyHash();
            // The composite key hash is written only on insertion or when it differs from the
            // remembered one, so an unchanged node skips the setter call.
            if (nodeComposer.getInserting() || !Intrinsics.areEqual(nodeComposer.rememberedValue(), Integer.valueOf(iCurrentCompositeKeyHash))) {
                nodeComposer.updateRememberedValue(Integer.valueOf(iCurrentCompositeKeyHash));
                nodeComposer.apply(Integer.valueOf(iCurrentCompositeKeyHash), setCompositeKeyHash);
            }
            Updater.set(nodeComposer, modifierMaterialize, companion.getSetModifier());
            ColumnScope columnScope = ColumnScopeInstance.INSTANCE;
            composerStartRestartGroup.startReplaceableGroup(-150834728);
            Object objRememberedValue2 = composerStartRestartGroup.rememberedValue();
            if (objRememberedValue2 == composerCompanion.getEmpty()) {
                // Top operand: one of the first four pairs (2 to 5), picked by shuffling and
                // taking the first. It is evaluated only on the first composition and is later
                // replaced only by onDigitClick after a wrong answer.
                Object mutableStateOf2 = SnapshotStateFactory.mutableStateOf(CollectionsKt.first(CollectionsKt.shuffled(operands.subList(0, 4))), null, 2, null);
                composerStartRestartGroup.updateRememberedValue(mutableStateOf2);
                objRememberedValue2 = mutableStateOf2;
            }
            final MutableState topRowState = (MutableState) objRememberedValue2;
            composerStartRestartGroup.endReplaceableGroup();
            composerStartRestartGroup.startReplaceableGroup(-150831606);
            Object objRememberedValue3 = composerStartRestartGroup.rememberedValue();
            if (objRememberedValue3 == composerCompanion.getEmpty()) {
                // Bottom operand: any of the eight pairs, so a value from 2 to 9.
                Object mutableStateOf3 = SnapshotStateFactory.mutableStateOf(CollectionsKt.first(CollectionsKt.shuffled(operands)), null, 2, null);
                composerStartRestartGroup.updateRememberedValue(mutableStateOf3);
                objRememberedValue3 = mutableStateOf3;
            }
            final MutableState bottomRowState = (MutableState) objRememberedValue3;
            composerStartRestartGroup.endReplaceableGroup();
            // Recomputed on each composition from the current operands. Example: top 4 and bottom
            // 7 give 28. With operands in 2..5 and 2..9, the product lies between 4 and 45, so it
            // has one or two digits.
            final int expectedAnswer = ((Number) getTopRow(topRowState).getFirst()).intValue() * ((Number) getBottomRow(bottomRowState).getFirst()).intValue();
            composerStartRestartGroup.startReplaceableGroup(-150827009);
            Object objRememberedValue4 = composerStartRestartGroup.rememberedValue();
            if (objRememberedValue4 == composerCompanion.getEmpty()) {
                // A random permutation of 0 to 9. Pad position i shows, and enters, the digit at
                // index i of this list.
                Object mutableStateOf4 = SnapshotStateFactory.mutableStateOf(CollectionsKt.shuffled(CollectionsKt.listOf((Object[]) new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9})), null, 2, null);
                composerStartRestartGroup.updateRememberedValue(mutableStateOf4);
                objRememberedValue4 = mutableStateOf4;
            }
            final MutableState digitOptionsState = (MutableState) objRememberedValue4;
            composerStartRestartGroup.endReplaceableGroup();
            composerStartRestartGroup.startReplaceableGroup(-150823467);
            Object objRememberedValue5 = composerStartRestartGroup.rememberedValue();
            if (objRememberedValue5 == composerCompanion.getEmpty()) {
                // Set to true by a wrong answer and read inside the pad loop to clear every key's
                // selection. onDigitClick sets it back to false on the next tap.
                Object mutableStateOf5 = SnapshotStateFactory.mutableStateOf(false, null, 2, null);
                composerStartRestartGroup.updateRememberedValue(mutableStateOf5);
                objRememberedValue5 = mutableStateOf5;
            }
            final MutableState answerWrongState = (MutableState) objRememberedValue5;
            composerStartRestartGroup.endReplaceableGroup();
            Painter painterPainterResource = PainterResourcesKt.painterResource(DrawableIds.closeIcon, composerStartRestartGroup, 0);
            Color.Companion companion2 = Color.Companion;
            long black = companion2.getBlack();
            Modifier modifierApplyModifier = ModifierExt.applyModifier(columnScope.align(Modifier.Companion, Alignment.Companion.getCenter()), ShapeKt.getRectangleShape());
            composerStartRestartGroup.startReplaceableGroup(-150813117);
            // Keeps the close-related bits of dirty; the value 4 means close differs from the last
            // composition. Example: dirty 4 gives 4, so closeChanged is true; dirty 2 gives 2 and
            // the stored lambda is kept.
            final int closeChangedBits = dirty & 14;
            boolean closeChanged = closeChangedBits == 4;
            Object objRememberedValue6 = composerStartRestartGroup.rememberedValue();
            // The close handler is rebuilt whenever close changes, so a tap never calls a previous
            // callback.
            if (closeChanged || objRememberedValue6 == composerCompanion.getEmpty()) {
                objRememberedValue6 = new Function0() {
                    @Override
                    public final Object invoke() {
                        return CheckAdultSheetKt.onCloseClick(close);
                    }
                };
                composerStartRestartGroup.updateRememberedValue(objRememberedValue6);
            }
            composerStartRestartGroup.endReplaceableGroup();
            // Close icon drawn in black. Tapping it runs the remembered handler, which calls close
            // with false.
            IconKt.Icon(painterPainterResource, (String) null, PaddingKt.i(ClickableKt.f(modifierApplyModifier, false, null, null, (Function0) objRememberedValue6, 7, null), Dp.dp(8)), black, composerStartRestartGroup, 3120, 0);
            // Header box whose background is the theme's primary color. It holds the header image
            // and is closed by the endNode after the image.
            Modifier modifierApplyModifier2 = ModifierExt.applyModifier(SizeKt.r(Modifier.Companion, Dp.dp(96)), CornerShapeFactoryKt.roundedCornerShape(0, 0.0f, 3, null));
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            int materialThemeStable = MaterialTheme.stable;
            Modifier modifierBackground = BackgroundKt.d(modifierApplyModifier2, materialTheme.getColors(composerStartRestartGroup, materialThemeStable).getPrimary(), null, 2, null);
            MeasurePolicy measurePolicyBox = BoxKt.g(Alignment.Companion.getTopStart(), false);
            int iCurrentCompositeKeyHash2 = ComposeNodeFactory.currentCompositeKeyHash(composerStartRestartGroup, 0);
            CompositionLocalMap compositionLocalMap2 = composerStartRestartGroup.currentCompositionLocalScope();
            Modifier modifierMaterialize2 = ComposedModifierKt.e(composerStartRestartGroup, modifierBackground);
            Function0 constructor2 = companion.getConstructor();
            if (!Objects.nonNull(composerStartRestartGroup.applier())) {
                ComposeNodeFactory.throwInvalidApplier();
            }
            composerStartRestartGroup.startReusableNode();
            if (composerStartRestartGroup.getInserting()) {
                composerStartRestartGroup.createNode(constructor2);
            } else {
                composerStartRestartGroup.useNode();
            }
            Composer nodeComposer2 = Updater.constructorImpl(composerStartRestartGroup);
            Updater.set(nodeComposer2, measurePolicyBox, companion.getSetMeasurePolicy());
            Updater.set(nodeComposer2, compositionLocalMap2, companion.getSetDensity());
            Function2 setCompositeKeyHash2 = companion.getSetCompositeKeyHash();
            if (nodeComposer2.getInserting() || !Intrinsics.areEqual(nodeComposer2.rememberedValue(), Integer.valueOf(iCurrentCompositeKeyHash2))) {
                nodeComposer2.updateRememberedValue(Integer.valueOf(iCurrentCompositeKeyHash2));
                nodeComposer2.apply(Integer.valueOf(iCurrentCompositeKeyHash2), setCompositeKeyHash2);
            }
            Updater.set(nodeComposer2, modifierMaterialize2, companion.getSetModifier());
            Painter painterPainterResource2 = PainterResourcesKt.painterResource(ImageIds.headerImage, composerStartRestartGroup, 0);
            ContentScale contentScale = ContentScale.Companion.getFit();
            // The header image is scaled with ContentScale Fit.
            ImageKt.Image(painterPainterResource2, null, SizeKt.o(PaddingKt.m(Modifier.Companion, 0.0f, Dp.dp(10), 0.0f, 0.0f, 13, null), Dp.dp(136)), null, contentScale, 0.0f, null, composerStartRestartGroup, 25008, 104);
            composerStartRestartGroup.endNode();
            SpacerKt.Spacer(SizeKt.i(Modifier.Companion, Dp.dp(15)), composerStartRestartGroup, 6);
            // Formats the multiplication string resource with the second components of the top and
            // bottom operands. The text therefore always shows the same operands that
            // expectedAnswer uses in this composition.
            TextKt.Text(StringResourcesKt.stringResource(ResourceIds.multiplicationQuestion, new Object[]{getTopRow(topRowState).getSecond(), getBottomRow(bottomRowState).getSecond()}, composerStartRestartGroup, 0), null, companion2.getBlack(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme.getTypography(composerStartRestartGroup, materialThemeStable).getBody1(), composerStartRestartGroup, 384, 0, 65530);
            SpacerKt.Spacer(SizeKt.i(Modifier.Companion, Dp.dp(40)), composerStartRestartGroup, 6);
            Modifier modifierFillMaxWidth = SizeKt.h(Modifier.Companion, 0.0f, 1, null);
            // Pad column: rows spaced 20 dp apart and centered horizontally. It is closed by the
            // endNode right after the row loop.
            MeasurePolicy measurePolicyColumn2 = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.spacedBy(Dp.dp(20)), Alignment.Companion.getCenterHorizontally(), composerStartRestartGroup, 54);
            int iCurrentCompositeKeyHash3 = ComposeNodeFactory.currentCompositeKeyHash(composerStartRestartGroup, 0);
            CompositionLocalMap compositionLocalMap3 = composerStartRestartGroup.currentCompositionLocalScope();
            Modifier modifierMaterialize3 = ComposedModifierKt.e(composerStartRestartGroup, modifierFillMaxWidth);
            Function0 constructor3 = companion.getConstructor();
            if (!Objects.nonNull(composerStartRestartGroup.applier())) {
                ComposeNodeFactory.throwInvalidApplier();
            }
            composerStartRestartGroup.startReusableNode();
            if (composerStartRestartGroup.getInserting()) {
                composerStartRestartGroup.createNode(constructor3);
            } else {
                composerStartRestartGroup.useNode();
            }
            Composer nodeComposer3 = Updater.constructorImpl(composerStartRestartGroup);
            Updater.set(nodeComposer3, measurePolicyColumn2, companion.getSetMeasurePolicy());
            Updater.set(nodeComposer3, compositionLocalMap3, companion.getSetDensity());
            Function2 setCompositeKeyHash3 = companion.getSetCompositeKeyHash();
            if (nodeComposer3.getInserting() || !Intrinsics.areEqual(nodeComposer3.rememberedValue(), Integer.valueOf(iCurrentCompositeKeyHash3))) {
                nodeComposer3.updateRememberedValue(Integer.valueOf(iCurrentCompositeKeyHash3));
                nodeComposer3.apply(Integer.valueOf(iCurrentCompositeKeyHash3), setCompositeKeyHash3);
            }
            Updater.set(nodeComposer3, modifierMaterialize3, companion.getSetModifier());
            // A single replaceable group spans all three rows and is closed after the loop.
            composerStartRestartGroup.startReplaceableGroup(-587941264);
            // The digit pad has three rows holding 4, 4 and 2 buttons.
            int rowEnd = 4;
            // rowStart is the first pad index of the current row and rowEnd is one past its last.
            int rowStart = 0;
            for (int row = 0; row < 3; row++) {
                Modifier.Companion companion4 = Modifier.Companion;
                Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
                // Each row spaces its keys 17 dp apart and centers them vertically. The row node
                // opened here is closed after the inner key loop.
                MeasurePolicy measurePolicyRow = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.spacedBy(Dp.dp(17)), centerVertically, composerStartRestartGroup, 54);
                int iCurrentCompositeKeyHash4 = ComposeNodeFactory.currentCompositeKeyHash(composerStartRestartGroup, 0);
                CompositionLocalMap compositionLocalMap4 = composerStartRestartGroup.currentCompositionLocalScope();
                Modifier modifierMaterialize4 = ComposedModifierKt.e(composerStartRestartGroup, companion4);
                ComposeUiNode.Companion companion5 = ComposeUiNode.Companion;
                Function0 constructor4 = companion5.getConstructor();
                if (!Objects.nonNull(composerStartRestartGroup.applier())) {
                    ComposeNodeFactory.throwInvalidApplier();
                }
                composerStartRestartGroup.startReusableNode();
                if (composerStartRestartGroup.getInserting()) {
                    composerStartRestartGroup.createNode(constructor4);
                } else {
                    composerStartRestartGroup.useNode();
                }
                Composer nodeComposer4 = Updater.constructorImpl(composerStartRestartGroup);
                Updater.set(nodeComposer4, measurePolicyRow, companion5.getSetMeasurePolicy());
                Updater.set(nodeComposer4, compositionLocalMap4, companion5.getSetDensity());
                Function2 setCompositeKeyHash4 = companion5.getSetCompositeKeyHash();
                if (nodeComposer4.getInserting() || !Intrinsics.areEqual(nodeComposer4.rememberedValue(), Integer.valueOf(iCurrentCompositeKeyHash4))) {
                    nodeComposer4.updateRememberedValue(Integer.valueOf(iCurrentCompositeKeyHash4));
                    nodeComposer4.apply(Integer.valueOf(iCurrentCompositeKeyHash4), setCompositeKeyHash4);
                }
                Updater.set(nodeComposer4, modifierMaterialize4, companion5.getSetModifier());
                RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;
                composerStartRestartGroup.startReplaceableGroup(-1687461825);
                // The pad index runs 0..3, 4..7 and 8..9 across the rows, covering each of the ten
                // digit positions once.
                for (int index = rowStart; index < rowEnd; index++) {
                    final int padIndex = index;
                    // Each loop pass reaches this remember at its own slot position, so each of
                    // the ten keys keeps a separate selected flag across recompositions.
                    composerStartRestartGroup.startReplaceableGroup(-1687462446);
                    Object objRememberedValue7 = composerStartRestartGroup.rememberedValue();
                    if (objRememberedValue7 == composerCompanion.getEmpty()) {
                        Object mutableStateOf6 = SnapshotStateFactory.mutableStateOf(false, null, 2, null);
                        composerStartRestartGroup.updateRememberedValue(mutableStateOf6);
                        objRememberedValue7 = mutableStateOf6;
                    }
                    final MutableState digitSelectedState = (MutableState) objRememberedValue7;
                    composerStartRestartGroup.endReplaceableGroup();
                    // Animates the key's inner size toward 53 dp when the key is selected and
                    // toward 43 dp otherwise.
                    State stateAnimateDpAsState = AnimateAsStateKt.animateDpAsState(Dp.dp(isDigitSelected(digitSelectedState) ? 53 : 43), null, null, null, composerStartRestartGroup, 0, 14);
                    // Runs during composition. While the wrong-answer flag is set, each key that
                    // is drawn clears its own selection, so after a wrong answer every key loses
                    // its highlight and animates back.
                    if (isAnswerWrong(answerWrongState)) {
                        setDigitSelected(digitSelectedState, false);
                    }
                    // The outer box's modifier takes a fixed 43 dp, while the inner box's modifier
                    // further down takes the animated value from getDigitSize.
                    Modifier modifierSize = SizeKt.r(Modifier.Companion, Dp.dp(43));
                    MeasurePolicy measurePolicyBox2 = BoxKt.g(Alignment.Companion.getTopStart(), false);
                    int iCurrentCompositeKeyHash5 = ComposeNodeFactory.currentCompositeKeyHash(composerStartRestartGroup, 0);
                    CompositionLocalMap compositionLocalMap5 = composerStartRestartGroup.currentCompositionLocalScope();
                    Modifier modifierMaterialize5 = ComposedModifierKt.e(composerStartRestartGroup, modifierSize);
                    Function0 constructor5 = ComposeUiNode.Companion.getConstructor();
                    if (!Objects.nonNull(composerStartRestartGroup.applier())) {
                        ComposeNodeFactory.throwInvalidApplier();
                    }
                    composerStartRestartGroup.startReusableNode();
                    if (composerStartRestartGroup.getInserting()) {
                        composerStartRestartGroup.createNode(constructor5);
                    } else {
                        composerStartRestartGroup.useNode();
                    }
                    Composer nodeComposer5 = Updater.constructorImpl(composerStartRestartGroup);
                    Updater.set(nodeComposer5, measurePolicyBox2, ComposeUiNode.Companion.getSetMeasurePolicy());
                    Updater.set(nodeComposer5, compositionLocalMap5, ComposeUiNode.Companion.getSetDensity());
                    Function2 setCompositeKeyHash5 = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    if (nodeComposer5.getInserting() || !Intrinsics.areEqual(nodeComposer5.rememberedValue(), Integer.valueOf(iCurrentCompositeKeyHash5))) {
                        nodeComposer5.updateRememberedValue(Integer.valueOf(iCurrentCompositeKeyHash5));
                        nodeComposer5.apply(Integer.valueOf(iCurrentCompositeKeyHash5), setCompositeKeyHash5);
                    }
                    Updater.set(nodeComposer5, modifierMaterialize5, ComposeUiNode.Companion.getSetModifier());
                    BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
                    Modifier modifierDigitSize = SizeKt.r(Modifier.Companion, getDigitSize(stateAnimateDpAsState));
                    composerStartRestartGroup.startReplaceableGroup(1471960503);
                    // A selected key uses the theme's primary color, and any other key uses a
                    // fixed color constant.
                    long digitBackground = isDigitSelected(digitSelectedState) ? MaterialTheme.INSTANCE.getColors(composerStartRestartGroup, MaterialTheme.stable).getPrimary() : ColorKt.Color(4293914607L);
                    composerStartRestartGroup.endReplaceableGroup();
                    Modifier modifierApplyModifier3 = ModifierExt.applyModifier(BackgroundKt.c(modifierDigitSize, digitBackground, ShapeKt.getRectangleShape()), ShapeKt.getRectangleShape());
                    composerStartRestartGroup.startReplaceableGroup(1471968063);
                    // The click lambda is rebuilt when any captured plain value may differ: the
                    // pad index, the expected answer, close, or a different operands instance.
                    // Rebuilding on a new expected answer is what lets a new question reach the
                    // handler. The captured states are the same remembered objects every time, so
                    // they are not keys.
                    boolean clickInputsChanged = composerStartRestartGroup.changed(padIndex) | composerStartRestartGroup.changed(expectedAnswer) | closeChangedBits == 4 | composerStartRestartGroup.changedInstance(operands);
                    Object objRememberedValue8 = composerStartRestartGroup.rememberedValue();
                    if (clickInputsChanged || objRememberedValue8 == composerCompanion.getEmpty()) {
                        Object onClick = new Function0() {
                            @Override
                            public final Object invoke() {
                                // All states are read at tap time, not at composition, so the
                                // handler sees the latest typed text and digit order.
                                // expectedAnswer, by contrast, is the value from the composition
                                // that built this lambda.
                                return CheckAdultSheetKt.onDigitClick(answerWrongState, padIndex, digitSelectedState, userValueState, expectedAnswer, close, operands, topRowState, bottomRowState, digitOptionsState);
                            }
                        };
                        composerStartRestartGroup.updateRememberedValue(onClick);
                        objRememberedValue8 = onClick;
                    }
                    composerStartRestartGroup.endReplaceableGroup();
                    Modifier modifierClickable = ClickableKt.f(modifierApplyModifier3, false, null, null, (Function0) objRememberedValue8, 7, null);
                    MeasurePolicy measurePolicyBox3 = BoxKt.g(Alignment.Companion.getTopStart(), false);
                    int iCurrentCompositeKeyHash6 = ComposeNodeFactory.currentCompositeKeyHash(composerStartRestartGroup, 0);
                    CompositionLocalMap compositionLocalMap6 = composerStartRestartGroup.currentCompositionLocalScope();
                    Modifier modifierMaterialize6 = ComposedModifierKt.e(composerStartRestartGroup, modifierClickable);
                    Function0 constructor6 = ComposeUiNode.Companion.getConstructor();
                    if (!Objects.nonNull(composerStartRestartGroup.applier())) {
                        ComposeNodeFactory.throwInvalidApplier();
                    }
                    composerStartRestartGroup.startReusableNode();
                    if (composerStartRestartGroup.getInserting()) {
                        composerStartRestartGroup.createNode(constructor6);
                    } else {
                        composerStartRestartGroup.useNode();
                    }
                    Composer nodeComposer6 = Updater.constructorImpl(composerStartRestartGroup);
                    Updater.set(nodeComposer6, measurePolicyBox3, ComposeUiNode.Companion.getSetMeasurePolicy());
                    Updater.set(nodeComposer6, compositionLocalMap6, ComposeUiNode.Companion.getSetDensity());
                    Function2 setCompositeKeyHash6 = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    if (nodeComposer6.getInserting() || !Intrinsics.areEqual(nodeComposer6.rememberedValue(), Integer.valueOf(iCurrentCompositeKeyHash6))) {
                        nodeComposer6.updateRememberedValue(Integer.valueOf(iCurrentCompositeKeyHash6));
                        nodeComposer6.apply(Integer.valueOf(iCurrentCompositeKeyHash6), setCompositeKeyHash6);
                    }
                    Updater.set(nodeComposer6, modifierMaterialize6, ComposeUiNode.Companion.getSetModifier());
                    // Shows the digit at this key's index in the shuffled list. The text is white
                    // on a selected key and black otherwise, at 23 sp in the digit font.
                    TextKt.Text(String.valueOf(((Number) getDigitOptions(digitOptionsState).get(padIndex)).intValue()), null, isDigitSelected(digitSelectedState) ? Color.Companion.getWhite() : Color.Companion.getBlack(), TextUnitKt.sp(23), null, null, FontFamilyFactory.fontFamily(FontKt.font(FontIds.digitFont, null, 0, 0, 14, null)), 0L, null, null, 0L, 0, false, 0, 0, null, null, composerStartRestartGroup, 3072, 0, 130994);
                    // These two calls close the inner clickable box and then the outer box,
                    // matching the two node starts made for this key.
                    composerStartRestartGroup.endNode();
                    composerStartRestartGroup.endNode();
                }
                composerStartRestartGroup.endReplaceableGroup();
                // Advancing the bounds: after row 0, rowStart goes from 0 to 4 and rowEnd from 4
                // to 8. After row 1, rowStart goes from 4 to 8 and rowEnd from 8 to 10. The values
                // left after row 2 are unused because the loop ends.
                rowStart += 4;
                rowEnd += rowEnd == 8 ? 2 : 4;
                composerStartRestartGroup.endNode();
            }
            composerStartRestartGroup.endReplaceableGroup();
            // Closes the pad column. The spacer below and the next endNode belong to the outer
            // column.
            composerStartRestartGroup.endNode();
            SpacerKt.Spacer(SizeKt.i(Modifier.Companion, Dp.dp(50)), composerStartRestartGroup, 6);
            composerStartRestartGroup.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // close is unchanged and the composer allows skipping, so the previous output of this
            // group is kept as is.
            composerStartRestartGroup.skipToGroupEnd();
        }
        // endRestartGroup returns null when there is no scope to restart. Otherwise the lambda is
        // stored so that an invalidation re-enters through restartCheckAdultLayout with the same
        // close.
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            // The restart call receives the caller's original bits changedFlags, not the merged dirty.
            scopeUpdateScopeEndRestartGroup.updateScope((composerObj, changedObj) -> CheckAdultSheetKt.restartCheckAdultLayout(close, changedFlags, (Composer) composerObj, (Integer) changedObj));
        }
    }

    /**
     * Typed accessors for the remembered states. Each one casts the state's value, so a state must
     * only ever hold the type it was created with.
     */
    private static final String getUserValue(MutableState mutableState) {
        return (String) mutableState.getValue();
    }

    private static final void setUserValue(MutableState mutableState, String value) {
        mutableState.setValue(value);
    }

    private static final MappedAction getTopRow(MutableState mutableState) {
        return (MappedAction) mutableState.getValue();
    }

    private static final void setTopRow(MutableState mutableState, MappedAction mappedAction) {
        mutableState.setValue(mappedAction);
    }

    private static final MappedAction getBottomRow(MutableState mutableState) {
        return (MappedAction) mutableState.getValue();
    }

    private static final void setBottomRow(MutableState mutableState, MappedAction mappedAction) {
        mutableState.setValue(mappedAction);
    }

    private static final List getDigitOptions(MutableState mutableState) {
        return (List) mutableState.getValue();
    }

    private static final void setDigitOptions(MutableState mutableState, List list) {
        mutableState.setValue(list);
    }

    private static final boolean isAnswerWrong(MutableState mutableState) {
        return ((Boolean) mutableState.getValue()).booleanValue();
    }

    private static final void setAnswerWrong(MutableState mutableState, boolean wrong) {
        mutableState.setValue(Boolean.valueOf(wrong));
    }

    /**
     * Tap handler for the close icon. It returns Unit so it can serve as the result of the
     * Function0.
     */
    private static final Unit onCloseClick(Function1 close) {
        close.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    private static final boolean isDigitSelected(MutableState mutableState) {
        return ((Boolean) mutableState.getValue()).booleanValue();
    }

    private static final void setDigitSelected(MutableState mutableState, boolean selected) {
        mutableState.setValue(Boolean.valueOf(selected));
    }

    /**
     * Unboxes the animated Dp to its float value for the inner box's modifier.
     */
    private static final float getDigitSize(State state) {
        return ((Dp) state.getValue()).unbox();
    }

    // A wrong answer clears the input and draws a new question and digit order.
    private static final Unit onDigitClick(final MutableState answerWrongState, int padIndex, MutableState digitSelectedState, MutableState userValueState, int expectedAnswer, Function1 close, List operands, MutableState topRowState, MutableState bottomRowState, MutableState digitOptionsState) {
        // Clearing the flag first stops the composition-time reset of selections, so this key's
        // new highlight survives the next composition. The key is then marked selected.
        setAnswerWrong(answerWrongState, false);
        setDigitSelected(digitSelectedState, true);
        Logger.Companion logger = Logger.Companion;
        logger.log("userValue before click:" + getUserValue(userValueState));
        // Appends the digit found at padIndex in the current order. Example: with the order [7, 2,
        // 9, …] and padIndex 1, the input "3" becomes "32".
        setUserValue(userValueState, getUserValue(userValueState) + getDigitOptions(digitOptionsState).get(padIndex));
        logger.log("userValue after click:" + getUserValue(userValueState));
        // Nothing is checked until the input has as many characters as the product. Example: an
        // answer of 28 needs two taps; after "2" the method just returns, and after "28" the
        // comparison runs. A leading zero, as in "05", parses to 5 and cannot equal a two-digit
        // answer.
        if (getUserValue(userValueState).length() == String.valueOf(expectedAnswer).length()) {
            logger.log("user value has same length with result");
            if (Integer.parseInt(getUserValue(userValueState)) == expectedAnswer) {
                // Correct answer: close receives true. The input, the flag and the selections are
                // left as they are.
                close.invoke(Boolean.TRUE);
            } else {
                // Wrong answer: the input is emptied and the flag raised, then new operands are
                // drawn from the same ranges as at first composition and the digit order is
                // reshuffled. These state writes lead to a recomposition that recomputes
                // expectedAnswer.
                setUserValue(userValueState, "");
                setAnswerWrong(answerWrongState, true);
                setTopRow(topRowState, (MappedAction) CollectionsKt.first(CollectionsKt.shuffled(operands.subList(0, 4))));
                setBottomRow(bottomRowState, (MappedAction) CollectionsKt.first(CollectionsKt.shuffled(operands)));
                setDigitOptions(digitOptionsState, CollectionsKt.shuffled(CollectionsKt.listOf((Object[]) new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9})));
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for the recompose scope. The int from the scope is ignored, and the value 1 is
     * ORed into the caller's flags before they are passed on.
     */
    private static final Unit restartCheckAdultLayout(Function1 close, int changedFlags, Composer composer, int ignored) {
        checkAdultLayout(close, composer, ChangedFlags.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}

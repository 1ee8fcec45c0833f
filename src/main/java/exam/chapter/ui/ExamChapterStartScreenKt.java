/*
 * Builds the chapter exam start screen: a titled base screen whose scrollable column holds the
 * exam details, an error line, a success section, a retake cooldown timer and a start button.
 * ExamChapterStartScreen remembers five state holders across recompositions. On each composition
 * it recomputes the section flags from the exam status and the loading and error values from
 * startState, then lays out the content. The nested content reads those holders. CooldownContent
 * can flip the cooldown and start flags through the finish callback it gives its timer. DetailUI
 * draws the exam's title, question count and time limit.
 */
package exam.chapter.ui;

import runtime.ChangedFlags;
import runtime.ComposablesKt;
import runtime.Composer;
import runtime.ComposerKt;
import runtime.CompositionLocalMap;
import runtime.MutableState;
import runtime.ScopeUpdateScope;
import runtime.SnapshotStateKt;
import runtime.State;
import runtime.Updater;

import unit.Dp;

import ui.Alignment;

import stdlib.Unit;

import app.ui.common.ScreenBaseKt;

import animation.AnimatedVisibilityKt;

import composable.ComposableLambdaKt;

import app.dialog.AnimatedFadeKt;

import androidx.compose.animation.AnimationModifierKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import foundation.ScrollKt;

import com.norletor.mahak.core.data.model.FetchState;

import functions.Function2;
import functions.Function3;

import intrinsics.Intrinsics;

import layout.Arrangement;
import layout.BoxScope;
import layout.ColumnKt;
import layout.ColumnScope;
import layout.ColumnScopeInstance;
import layout.SpacerKt;
import layout.WindowInsetsPaddingKt;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import measure.MeasurePolicy;

import node.ComposeUiNode;

import resources.StringResourcesKt;

import app.lms.model.ExamChapter;

import strings.StepColors;

import material.MaterialTheme;
import material.TextKt;

import logging.Logger;

import app.data.ResourceIds;

/**
 * Serves only as a holder of static composable functions.
 */
public abstract class ExamChapterStartScreenKt {

    /**
     * exam supplies the status, next time, title, questions and time limit. startState carries the
     * FetchState of the start request. startAnswer becomes the start button's click handler, and
     * onBackPressed goes to ScreenBase. All four are checked non-null.
     */
    public static final void ExamChapterStartScreen(final ExamChapter exam, final State startState, final Function0 startAnswer, final Function0 onBackPressed, Composer $composer, final int $changed) {
        int i;
        Intrinsics.checkNotNullParameter(exam, "exam");
        Intrinsics.checkNotNullParameter(startState, "startState");
        Intrinsics.checkNotNullParameter(startAnswer, "startAnswer");
        Intrinsics.checkNotNullParameter(onBackPressed, "onBackPressed");
        Composer $composer3 = $composer.startRestartGroup(874834549);
        // Each parameter has two bits in the flags. If the caller has not already marked it, the
        // composer compares it with the last value and sets the changed or unchanged bit. For
        // exam, 4 means changed and 2 means unchanged.
        if (($changed & 6) == 0) {
            i = ($composer3.changed(exam) ? 4 : 2) | $changed;
        } else {
            i = $changed;
        }
        if (($changed & 48) == 0) {
            // startState is compared by instance, so a new State object counts as changed even if
            // it holds the same value.
            i |= $composer3.changedInstance(startState) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            i |= $composer3.changed(startAnswer) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            i |= $composer3.changed(onBackPressed) ? 2048 : 1024;
        }
        // With all four parameters unchanged, the bits are 2 + 16 + 128 + 1024 = 1170, and with
        // the lowest bit clear, i & 1171 equals 1170. Only then, and only if the composer allows
        // skipping, is the whole body skipped.
        if ((i & 1171) == 1170 && $composer3.getSkipping()) {
            $composer3.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(874834549, i, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ExamChapterStartScreen (ExamChapterStartScreen.kt:51)");
            }
            // Runs on every composition that is not skipped, so the message repeats on each
            // recomposition.
            Logger.INSTANCE.log("exam start screen");
            // Each of the five holders is created once, when its slot is empty, and the same
            // MutableState is returned on later passes. The three visibility flags and the loading
            // flag start false.
            $composer3.startReplaceableGroup(-1804410820);
            Object it$iv3 = $composer3.rememberedValue();
            if (it$iv3 == Composer.Companion.getEmpty()) {
                it$iv3 = SnapshotStateKt.mutableStateOf$default(false, null, 2, null);
                $composer3.updateRememberedValue(it$iv3);
            }
            MutableState showStart$delegate = (MutableState) it$iv3;
            $composer3.endReplaceableGroup();
            $composer3.startReplaceableGroup(-1804408996);
            Object it$iv4 = $composer3.rememberedValue();
            if (it$iv4 == Composer.Companion.getEmpty()) {
                it$iv4 = SnapshotStateKt.mutableStateOf$default(false, null, 2, null);
                $composer3.updateRememberedValue(it$iv4);
            }
            MutableState showSuccess$delegate = (MutableState) it$iv4;
            $composer3.endReplaceableGroup();
            $composer3.startReplaceableGroup(-1804407236);
            Object it$iv5 = $composer3.rememberedValue();
            if (it$iv5 == Composer.Companion.getEmpty()) {
                it$iv5 = SnapshotStateKt.mutableStateOf$default(false, null, 2, null);
                $composer3.updateRememberedValue(it$iv5);
            }
            MutableState showCooldown$delegate = (MutableState) it$iv5;
            $composer3.endReplaceableGroup();
            $composer3.startReplaceableGroup(-1804405212);
            Object it$iv6 = $composer3.rememberedValue();
            if (it$iv6 == Composer.Companion.getEmpty()) {
                // A null error message means no error line is shown.
                it$iv6 = SnapshotStateKt.mutableStateOf$default(null, null, 2, null);
                $composer3.updateRememberedValue(it$iv6);
            }
            MutableState errorMessage$delegate = (MutableState) it$iv6;
            $composer3.endReplaceableGroup();
            $composer3.startReplaceableGroup(-1804402948);
            Object it$iv7 = $composer3.rememberedValue();
            if (it$iv7 == Composer.Companion.getEmpty()) {
                it$iv7 = SnapshotStateKt.mutableStateOf$default(false, null, 2, null);
                $composer3.updateRememberedValue(it$iv7);
            }
            MutableState showLoading$delegate = (MutableState) it$iv7;
            $composer3.endReplaceableGroup();
            // Which sections are shown depends on the exam status
            String status = exam.getStatus();
            // Dispatches on hashCode, then confirms with equals. Any other status leaves all flags
            // as they were, which on first composition means every status-driven section stays
            // hidden.
            switch (status.hashCode()) {
                case -1867169789:
                    if (status.equals("success")) {
                        // A passed exam shows the success section and allows starting again with
                        // no cooldown.
                        showSuccess$delegate.setValue(true);
                        showCooldown$delegate.setValue(false);
                        showStart$delegate.setValue(true);
                        break;
                    }
                    break;
                case -1281977283:
                    if (status.equals("failed")) {
                        showSuccess$delegate.setValue(false);
                        // If the next time is null, the cooldown and start flags are left
                        // unchanged, so they keep their previous or initial false values.
                        Number nextTime = exam.getNextTime();
                        if (nextTime != null) {
                            long it = nextTime.longValue();
                            // nextTime is compared in seconds. If now is 5000500 ms, the threshold
                            // is 5000 s: a nextTime of 5060 shows the cooldown, while 5000 or less
                            // shows the start button.
                            if (it > System.currentTimeMillis() / 1000) {
                                showCooldown$delegate.setValue(true);
                                showStart$delegate.setValue(false);
                            } else {
                                showCooldown$delegate.setValue(false);
                                showStart$delegate.setValue(true);
                            }
                        }
                        break;
                    }
                    break;
                case 97440432:
                    // A first attempt shows only the start button.
                    if (status.equals("first")) {
                        showSuccess$delegate.setValue(false);
                        showCooldown$delegate.setValue(false);
                        showStart$delegate.setValue(true);
                        break;
                    }
                    break;
            }
            $composer3.startReplaceableGroup(-1804375477);
            // Maps the start request's fetch state to the loading flag and the error text. Because
            // this reads a State, each new value recomposes this function.
            FetchState it$iv9 = (FetchState) startState.getValue();
            $composer3.startReplaceableGroup(-1804374739);
            // A failed request stops loading and shows the server's message.
            if (it$iv9 instanceof FetchState.Error) {
                showLoading$delegate.setValue(false);
                String message$iv = ((FetchState.Error) it$iv9).getMessage();
                errorMessage$delegate.setValue(message$iv);
            } else if (it$iv9 instanceof FetchState.Loading) {
                errorMessage$delegate.setValue(null);
                showLoading$delegate.setValue(true);
            } else if (it$iv9 instanceof FetchState.NoConnection) {
                showLoading$delegate.setValue(false);
                errorMessage$delegate.setValue(StringResourcesKt.stringResource(ResourceIds.noConnectionMessage, $composer3, 0));
            } else {
                showLoading$delegate.setValue(false);
                errorMessage$delegate.setValue(null);
            }
            $composer3.endReplaceableGroup();
            $composer3.endReplaceableGroup();
            // The title comes from a string resource and onBackPressed passes straight through.
            // The content lambda is remembered under a fixed key, so the same object is reused
            // across recompositions.
            ScreenBaseKt.ScreenBase(null, StringResourcesKt.stringResource(StepColors.screenTitle, $composer3, 0), onBackPressed, null, ComposableLambdaKt.rememberComposableLambda(2110837904, true, new Function3() {
                @Override
                public Object invoke(Object boxScope, Object composer, Object num) {
                    renderScreen((BoxScope) boxScope, (Composer) composer, ((Number) num).intValue());
                    return Unit.INSTANCE;
                }

                // Reads all five shared states during composition, so a write to any of them
                // recomposes this content.
                public final void renderScreen(BoxScope screenBase, Composer $composer4, int $changed2) {
                    Intrinsics.checkNotNullParameter(screenBase, "$this$ScreenBase");
                    // Skips only when the scope's flags mark it unchanged and the composer allows
                    // skipping.
                    if (($changed2 & 17) == 16 && $composer4.getSkipping()) {
                        $composer4.skipToGroupEnd();
                        return;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2110837904, $changed2, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ExamChapterStartScreen.<anonymous> (ExamChapterStartScreen.kt:114)");
                    }
                    // The column fills the width and scrolls vertically with a remembered position
                    // starting at 0. It has 24 dp horizontal padding and animates its size as
                    // sections appear or disappear.
                    Modifier modifier$iv = ScrollKt.verticalScroll$default(SizeKt.fillMaxWidth$default(Modifier.Companion, 0.0f, 1, null), ScrollKt.rememberScrollState(0, $composer4, 0, 1), false, null, false, 14, null);
                    Modifier modifier = AnimationModifierKt.animateContentSize$default(PaddingKt.padding$default(modifier$iv, Dp.constructorImpl(24), 0.0f, 2, null), null, null, 3, null);
                    MutableState errorMessage$delegate2 = errorMessage$delegate;
                    MutableState showSuccess$delegate2 = showSuccess$delegate;
                    MutableState showCooldown$delegate2 = showCooldown$delegate;
                    MutableState showStart$delegate2 = showStart$delegate;
                    ExamChapter exam2 = exam;
                    MutableState showLoading$delegate2 = showLoading$delegate;
                    Function0 startAnswer2 = startAnswer;
                    // Children stack from the top and align to the start edge.
                    MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), $composer4, 0);
                    int $changed2$iv = ComposablesKt.getCurrentCompositeKeyHash($composer4, 0);
                    CompositionLocalMap localMap$iv = $composer4.getCurrentCompositionLocalMap();
                    Modifier materialized$iv = ComposedModifierKt.materializeModifier($composer4, modifier);
                    ComposeUiNode.Companion companion = ComposeUiNode.Companion;
                    Function0 constructor = companion.getConstructor();
                    if (!Objects.nonNull($composer4.getApplier())) {
                        ComposablesKt.invalidApplier();
                    }
                    // createNode runs on first insertion and useNode reuses the existing node on
                    // recomposition. This node is closed by the second endNode, after the spacer.
                    $composer4.startReusableNode();
                    if ($composer4.getInserting()) {
                        $composer4.createNode(constructor);
                    } else {
                        $composer4.useNode();
                    }
                    Composer updater = Updater.constructorImpl($composer4);
                    Updater.setImpl(updater, measurePolicy, companion.getSetMeasurePolicy());
                    Updater.setImpl(updater, localMap$iv, companion.getSetResolvedCompositionLocals());
                    Function2 setCompositeKeyHash = companion.getSetCompositeKeyHash();
                    // The composite key hash is written to the node only on insertion or when it
                    // differs from the remembered value.
                    if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), Integer.valueOf($changed2$iv))) {
                        updater.updateRememberedValue(Integer.valueOf($changed2$iv));
                        updater.apply(Integer.valueOf($changed2$iv), setCompositeKeyHash);
                    }
                    Updater.setImpl(updater, materialized$iv, companion.getSetModifier());
                    ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
                    // The details box gets weight 1 and fills the height inside the column.
                    Modifier modifier2 = ColumnScope.weight$default(columnScopeInstance, SizeKt.fillMaxHeight$default(Modifier.Companion, 0.0f, 1, null), 1.0f, false, 2, null);
                    MeasurePolicy rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
                    int $changed3$iv = ComposablesKt.getCurrentCompositeKeyHash($composer4, 0);
                    CompositionLocalMap localMap$iv2 = $composer4.getCurrentCompositionLocalMap();
                    Modifier materialized$iv2 = ComposedModifierKt.materializeModifier($composer4, modifier2);
                    Function0 constructor2 = companion.getConstructor();
                    if (!Objects.nonNull($composer4.getApplier())) {
                        ComposablesKt.invalidApplier();
                    }
                    // Opens the box node; the endNode right after DetailUI closes it, so the later
                    // sections are placed in the column, not the box.
                    $composer4.startReusableNode();
                    if ($composer4.getInserting()) {
                        $composer4.createNode(constructor2);
                    } else {
                        $composer4.useNode();
                    }
                    Composer updater2 = Updater.constructorImpl($composer4);
                    Updater.setImpl(updater2, rememberBoxMeasurePolicy, companion.getSetMeasurePolicy());
                    Updater.setImpl(updater2, localMap$iv2, companion.getSetResolvedCompositionLocals());
                    Function2 setCompositeKeyHash2 = companion.getSetCompositeKeyHash();
                    if (updater2.getInserting() || !Intrinsics.areEqual(updater2.rememberedValue(), Integer.valueOf($changed3$iv))) {
                        updater2.updateRememberedValue(Integer.valueOf($changed3$iv));
                        updater2.apply(Integer.valueOf($changed3$iv), setCompositeKeyHash2);
                    }
                    Updater.setImpl(updater2, materialized$iv2, companion.getSetModifier());
                    BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
                    ExamChapterStartScreenKt.access$DetailUI(exam2, $composer4, 0);
                    $composer4.endNode();
                    // The error line fades in whenever the stored message is non-null.
                    AnimatedFadeKt.AnimatedFadeVisibility(errorMessage$delegate2.getValue() != null, null, null, ComposableLambdaKt.rememberComposableLambda(-1408531592, true, new ErrorMessageContent(errorMessage$delegate2), $composer4, 54), $composer4, 3072, 6);
                    Boolean it2 = (Boolean) showSuccess$delegate2.getValue();
                    DbRepository dbRepository = DbRepository.INSTANCE;
                    // The success section appears when the status was success.
                    AnimatedVisibilityKt.AnimatedVisibility(columnScopeInstance, it2.booleanValue(), null, null, null, null, dbRepository.noTransition(), $composer4, 1572870, 30);
                    boolean cooldownVisible = ((Boolean) showCooldown$delegate2.getValue()).booleanValue();
                    // CooldownContent receives the cooldown and start states so its timer can swap
                    // them when it finishes.
                    AnimatedVisibilityKt.AnimatedVisibility(columnScopeInstance, cooldownVisible, null, null, null, null, ComposableLambdaKt.rememberComposableLambda(-2141219883, true, new CooldownContent(exam2, showCooldown$delegate2, showStart$delegate2), $composer4, 54), $composer4, 1572870, 30);
                    boolean startVisible = ((Boolean) showStart$delegate2.getValue()).booleanValue();
                    // StartButton receives the loading flag and startAnswer, so its enabled and
                    // progress state follow the fetch state mapped above.
                    AnimatedVisibilityKt.AnimatedVisibility(columnScopeInstance, startVisible, null, null, null, null, ComposableLambdaKt.rememberComposableLambda(289530582, true, new StartButton(showLoading$delegate2, startAnswer2), $composer4, 54), $composer4, 1572870, 30);
                    // Adds the navigation bar inset plus 24 dp below the last section.
                    SpacerKt.Spacer(SizeKt.height(WindowInsetsPaddingKt.navigationBarsPadding(Modifier.Companion), Dp.constructorImpl(24)), $composer4, 0);
                    $composer4.endNode();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
            }, $composer3, 54), $composer3, ((i >> 3) & 896) | 24576, 9);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // When the runtime returns a scope, the registered lambda re-runs this function with the
        // same arguments and flags.
        ScopeUpdateScope endRestartGroup = $composer3.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((composer, changed) -> ExamChapterStartScreen$lambda$5(exam, startState, startAnswer, onBackPressed, $changed, (Composer) composer, (Integer) changed));
        }
    }

    /**
     * i | 1 sets the lowest bit, which makes the mask-1171 skip check fail, so a restarted call
     * always runs the body.
     */
    private static final Unit ExamChapterStartScreen$lambda$5(ExamChapter examChapter, State state, Function0 function0, Function0 function02, int i, Composer composer, int i2) {
        ExamChapterStartScreen(examChapter, state, function0, function02, composer, ChangedFlags.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Draws a horizontally centered column: the title in bodyLarge, an 80 dp gap, the question
     * count, a 24 dp gap, the time limit and a 32 dp bottom gap.
     */
    private static final void DetailUI(final ExamChapter exam, Composer $composer, final int $changed) {
        int $changed2;
        Composer $composer2 = $composer.startRestartGroup(-183457699);
        if (($changed & 6) == 0) {
            $changed2 = ($composer2.changed(exam) ? 4 : 2) | $changed;
        } else {
            $changed2 = $changed;
        }
        // (flags & 3) == 2 means exam is known unchanged with the lowest bit clear; only then can
        // the body be skipped.
        if (($changed2 & 3) == 2 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-183457699, $changed2, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.DetailUI (ExamChapterStartScreen.kt:200)");
            }
            Modifier.Companion modifier$iv = Modifier.Companion;
            // Used both as the horizontal padding and as the gap between the question count and
            // the time limit.
            float spacing = 24;
            // padding(24, 0) gives 24 dp horizontal padding and no vertical padding.
            Modifier modifier = PaddingKt.padding(modifier$iv, Dp.constructorImpl(spacing), Dp.constructorImpl(0));
            Arrangement.Vertical top$iv = Arrangement.INSTANCE.getTop();
            Alignment.Horizontal centerHorizontally$iv = Alignment.Companion.getCenterHorizontally();
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(top$iv, centerHorizontally$iv, $composer2, 48);
            int $changed2$iv = ComposablesKt.getCurrentCompositeKeyHash($composer2, 0);
            CompositionLocalMap localMap$iv = $composer2.getCurrentCompositionLocalMap();
            Modifier materialized$iv = ComposedModifierKt.materializeModifier($composer2, modifier);
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            if (!Objects.nonNull($composer2.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            $composer2.startReusableNode();
            if ($composer2.getInserting()) {
                $composer2.createNode(constructor);
            } else {
                $composer2.useNode();
            }
            Composer updater = Updater.constructorImpl($composer2);
            Updater.setImpl(updater, measurePolicy, companion.getSetMeasurePolicy());
            Updater.setImpl(updater, localMap$iv, companion.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = companion.getSetCompositeKeyHash();
            if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), Integer.valueOf($changed2$iv))) {
                updater.updateRememberedValue(Integer.valueOf($changed2$iv));
                updater.apply(Integer.valueOf($changed2$iv), setCompositeKeyHash);
            }
            Updater.setImpl(updater, materialized$iv, companion.getSetModifier());
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            TextKt.Text(exam.getTitle(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography($composer2, MaterialTheme.$stable).getBodyLarge(), $composer2, 0, 0, 65534);
            SpacerKt.Spacer(SizeKt.height(modifier$iv, Dp.constructorImpl(80)), $composer2, 6);
            // The count is the size of the questions list, formatted into the questionsLabel
            // resource; an exam with 10 questions passes 10.
            String questionsText = StringResourcesKt.stringResource(StepColors.questionsLabel, new Object[]{Integer.valueOf(exam.getQuestions().size())}, $composer2, 0);
            TextKt.Text(questionsText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography($composer2, MaterialTheme.$stable).getBodyMedium(), $composer2, 0, 0, 65534);
            SpacerKt.Spacer(SizeKt.height(modifier$iv, Dp.constructorImpl(spacing)), $composer2, 6);
            // getTimeMin is passed unchanged as the format argument of the timeLabel resource.
            TextKt.Text(StringResourcesKt.stringResource(StepColors.timeLabel, new Object[]{exam.getTimeMin()}, $composer2, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography($composer2, MaterialTheme.$stable).getBodyMedium(), $composer2, 0, 0, 65534);
            SpacerKt.Spacer(SizeKt.height(modifier$iv, Dp.constructorImpl(32)), $composer2, 6);
            $composer2.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((composer, changed) -> DetailUI$lambda$8(exam, $changed, (Composer) composer, (Integer) changed));
        }
    }

    /**
     * Same restart pattern as the screen: the lowest bit is set so the restarted call is not
     * skipped.
     */
    private static final Unit DetailUI$lambda$8(ExamChapter examChapter, int i, Composer composer, int i2) {
        DetailUI(examChapter, composer, ChangedFlags.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Forwards unchanged to the private DetailUI; the screen content calls it through here.
     */
    public static final void access$DetailUI(ExamChapter exam, Composer $composer, int $changed) {
        DetailUI(exam, $composer, $changed);
    }
}

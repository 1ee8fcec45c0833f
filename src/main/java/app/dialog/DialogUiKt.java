/*
 * Builds an alert dialog in Compose: a rounded column holding a title, an optional message and a
 * row with a positive button and an optional negative one, given as content to a_2.a together with
 * onDismissRequest. Alert fills in defaults for omitted arguments: null labels, a remembered no-op
 * confirm action, a positive slot that dismisses and then confirms, and a negative slot wired to
 * onDismissRequest alone. PositiveButton and NegativeButton fall back to string resources for null
 * labels, and both render through AlertSheetButton. Each composable folds argument comparisons
 * into a dirty bit set, skips when nothing changed, and registers a restart lambda that calls it
 * again.
 */
package app.dialog;

import B0.ChangedFlags;
import B0.ComposeNodeFactory;
import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalMap;
import B0.RecomposeScope;
import B0.Updater;

import J0.ComposableLambdaKt;

import K1.Dp;
import K1.TextUnitKt;

import Pf.Unit;

import androidx.compose.foundation.b_2;
import androidx.compose.foundation.layout.f_2;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;
import androidx.compose.ui.window.a_2;

import eg.Function2;

import h0.Arrangement;
import h0.ColumnKt;
import h0.ColumnScopeInstance;
import h0.RowKt;
import h0.RowScopeInstance;
import h0.SpacerKt;

import kotlin.jvm.functions.Function0;

import m1.MeasurePolicy;

import o0.ShapeKt;

import o1.ComposeUiNode;

import P0.Alignment;

import T0.ModifierExt;

import fg.Intrinsics;

import t1.StringResourcesKt;

import w7.StepColors;

import y0.MaterialTheme;
import y0.TextKt;

import y1.TextStyle;

public abstract class DialogUiKt {
    /**
     * Every argument except composer owns a slot of bits in changed and dirty: title 6, message
     * 48, text 384, text2 3072, onConfirm 24576, onDismissRequest 196608, positiveButton 1572864
     * and negativeButton 12582912. In a slot the lower bit (2, 16, 128, …) records an unchanged
     * value and the upper bit (4, 32, 256, …) a changed one. Bit k of defaults (1, 2, 4, … 128)
     * marks argument k as omitted, and that sets both bits of its slot.
     */
    public static final void Alert(
            final String title,
            final String message,
            String text,
            String text2,
            Function0 onConfirm,
            Function0 onDismissRequest,
            Function2 positiveButton,
            Function2 negativeButton,
            Composer composer,
            final int changed,
            final int defaults) {
        // dirty starts as changed, so slots the caller already filled are kept; only slots left at
        // zero are checked against the composer below.
        int dirty = changed;
        final Function0 onDismiss = onDismissRequest;
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(onDismiss, "onDismissRequest");
        Composer current = composer.startRestartGroup(1107645884);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            // changed(title) compares title with the value the composer stored at this position
            // last time: a difference gives 4 and equality gives 2. For example, the same title on
            // a recomposition leaves bit 2 set in dirty.
            dirty = (current.changed(title) ? 4 : 2) | changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= current.changed(message) ? 32 : 16;
        }
        int defaultText = defaults & 4;
        String positiveLabel;
        // positiveLabel receives text in every branch. Its default of null is applied only after
        // the skip test, so a skipped call keeps the raw argument for the restart lambda.
        if (defaultText != 0) {
            dirty |= 384;
            positiveLabel = text;
        } else if ((changed & 384) == 0) {
            positiveLabel = text;
            dirty |= current.changed(text) ? 256 : 128;
        } else {
            positiveLabel = text;
        }
        int defaultText2 = defaults & 8;
        String negativeLabel;
        if (defaultText2 != 0) {
            dirty |= 3072;
            negativeLabel = text2;
        } else if ((changed & 3072) == 0) {
            negativeLabel = text2;
            dirty |= current.changed(text2) ? 2048 : 1024;
        } else {
            negativeLabel = text2;
        }
        int defaultConfirm = defaults & 16;
        Function0 confirmAction;
        if (defaultConfirm != 0) {
            dirty |= 24576;
            confirmAction = onConfirm;
        } else if ((changed & 24576) == 0) {
            confirmAction = onConfirm;
            // The function arguments are checked with changedInstance, which compares instances
            // rather than calling equals.
            dirty |= current.changedInstance(onConfirm) ? 16384 : 8192;
        } else {
            confirmAction = onConfirm;
        }
        if ((defaults & 32) != 0) {
            dirty |= 196608;
        } else if ((changed & 196608) == 0) {
            dirty |= current.changedInstance(onDismiss) ? 131072 : 65536;
        }
        int defaultPositive = defaults & 64;
        Function2 positiveContent;
        if (defaultPositive != 0) {
            dirty |= 1572864;
            positiveContent = positiveButton;
        } else if ((1572864 & changed) == 0) {
            positiveContent = positiveButton;
            dirty |= current.changedInstance(positiveButton) ? 1048576 : 524288;
        } else {
            positiveContent = positiveButton;
        }
        int defaultNegative = defaults & 128;
        if (defaultNegative != 0) {
            dirty |= 12582912;
        } else if ((changed & 12582912) == 0) {
            dirty |= current.changedInstance(negativeButton) ? 8388608 : 4194304;
        }
        Function2 negativeContent;
        // Skip when none of the arguments changed
        if ((dirty & 4793491) == 4793490 && current.getSkipping()) {
            // Reaching here means (dirty & 4793491) == 4793490. The mask takes bit 0 plus the
            // lower bit of all eight slots, and the target has every such slot bit set with bit 0
            // clear. So each slot reads unchanged or static and no recomposition is forced. A
            // changed title leaves bit 2 clear, and the body runs.
            current.skipToGroupEnd();
            negativeContent = negativeButton;
        } else {
            // From here on, omitted labels become null, which PositiveButton and NegativeButton
            // later replace with string resources.
            if (defaultText != 0) {
                positiveLabel = null;
            }
            if (defaultText2 != 0) {
                negativeLabel = null;
            }
            if (defaultConfirm != 0) {
                // The no-op lambda is remembered inside its own replace group, so the same
                // instance survives recompositions. A fresh lambda each time would make
                // changedInstance in the callers below report a change and prevent their skipping.
                current.startReplaceGroup(38383554);
                Object remembered = current.rememberedValue();
                if (remembered == Composer.Companion.getEmpty()) {
                    remembered = (Function0) new Function0() {
                        @Override
                        public final Object invoke() {
                            return DialogUiKt.doNothing();
                        }
                    };
                    current.updateRememberedValue(remembered);
                }
                confirmAction = (Function0) remembered;
                current.endReplaceGroup();
            }
            if (defaultPositive != 0) {
                // Default positive slot: label may be null here and action may be the remembered
                // no-op. Both are copied into finals so the lambda captures them.
                final String label = positiveLabel;
                final Function0 action = confirmAction;
                positiveContent = ComposableLambdaKt.rememberComposableLambda(
                        1475374147,
                        true,
                        new Function2() {
                            // Dismisses the dialog, then runs the confirm action
                            private static final Unit dismissAndConfirm(Function0 dismiss, Function0 confirm) {
                                dismiss.invoke();
                                confirm.invoke();
                                return Unit.INSTANCE;
                            }

                            public final void content(Composer composer2, int flags) {
                                // (flags & 3) == 2 means bit 0, which forces recomposition, is
                                // clear and bit 1, which marks an unchanged value, is set. The
                                // body is left out only in that case and only while the composer
                                // is skipping. The two other lambdas below use the same test.
                                if ((flags & 3) == 2 && composer2.getSkipping()) {
                                    composer2.skipToGroupEnd();
                                    return;
                                }
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventStart(1475374147, flags, -1, "com.example.app.module.lms.ui.view.general.Alert.<anonymous> (DialogUI.kt:39)");
                                }
                                String buttonText = label;
                                composer2.startReplaceGroup(425967879);
                                // A plain | rather than || makes both changed calls run every
                                // time. Each call reads and stores its own slot in the composer,
                                // so short-circuiting would shift the later slots out of step.
                                boolean invalid = composer2.changed(onDismiss) | composer2.changed(action);
                                final Function0 dismiss = onDismiss;
                                final Function0 confirm = action;
                                Object remembered = composer2.rememberedValue();
                                // The click lambda is rebuilt only when onDismiss or action
                                // differs from the last composition or nothing is stored yet.
                                // Otherwise PositiveButton receives the same instance and can
                                // skip.
                                if (invalid || remembered == Composer.Companion.getEmpty()) {
                                    remembered = (Function0) new Function0() {
                                        @Override
                                        public final Object invoke() {
                                            return dismissAndConfirm(dismiss, confirm);
                                        }
                                    };
                                    composer2.updateRememberedValue(remembered);
                                }
                                Function0 onClick = (Function0) remembered;
                                composer2.endReplaceGroup();
                                // Passing 0 leaves both slots unknown, so PositiveButton compares
                                // text and onClick itself.
                                DialogUiKt.PositiveButton(buttonText, onClick, composer2, 0);
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventEnd();
                                }
                            }

                            @Override
                            public Object invoke(Object composerObj, Object changedObj) {
                                content((Composer) composerObj, ((Number) changedObj).intValue());
                                return Unit.INSTANCE;
                            }
                        },
                        current,
                        54);
            }
            // Default negative slot: onDismiss is passed straight as the click action, so unlike
            // the positive slot no confirm step runs.
            if (defaultNegative != 0) {
                final String label = negativeLabel;
                negativeContent = ComposableLambdaKt.rememberComposableLambda(
                        60205191,
                        true,
                        new Function2() {
                            public final void content(Composer composer2, int flags) {
                                if ((flags & 3) == 2 && composer2.getSkipping()) {
                                    composer2.skipToGroupEnd();
                                    return;
                                }
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventStart(60205191, flags, -1, "com.example.app.module.lms.ui.view.general.Alert.<anonymous> (DialogUI.kt:40)");
                                }
                                DialogUiKt.NegativeButton(label, onDismiss, composer2, 0);
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventEnd();
                                }
                            }

                            @Override
                            public Object invoke(Object composerObj, Object changedObj) {
                                content((Composer) composerObj, ((Number) changedObj).intValue());
                                return Unit.INSTANCE;
                            }
                        },
                        current,
                        54);
            } else {
                // A caller-supplied negativeButton is used as is, including null, which later
                // leaves the row with only the positive button.
                negativeContent = negativeButton;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1107645884, dirty, -1, "com.example.app.module.lms.ui.view.general.Alert (DialogUI.kt:41)");
            }
            final Function2 positiveSlot = positiveContent;
            final Function2 negativeSlot = negativeContent;
            // dirty >> 15 & 14 moves the onDismissRequest slot (65536/131072) down to the first
            // slot (2/4), matching onDismiss as the first argument. 384 sets both bits of the
            // third slot, for the lambda passed third. For example, a changed onDismiss gives
            // 131072 >> 15 = 4, and 4 | 384 = 388.
            a_2.a(
                    onDismiss,
                    null,
                    ComposableLambdaKt.rememberComposableLambda(
                            -1718584763,
                            true,
                            new Function2() {
                                public final void content(Composer composer2, int flags) {
                                    if ((flags & 3) == 2 && composer2.getSkipping()) {
                                        composer2.skipToGroupEnd();
                                        return;
                                    }
                                    if (ComposerKt.isTraceInProgress()) {
                                        ComposerKt.traceEventStart(-1718584763, flags, -1, "com.example.app.module.lms.ui.view.general.Alert.<anonymous> (DialogUI.kt:43)");
                                    }
                                    Modifier.a_2 emptyModifier = Modifier.a_5;
                                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                                    int themeStable = MaterialTheme.$stable;
                                    long background = materialTheme.getColorScheme(composer2, themeStable).D();
                                    float corner = 16;
                                    Modifier paddedModifier = androidx.compose.foundation.layout.o_2.j(
                                            ModifierExt.clip(
                                                    b_2.c(emptyModifier, background, ShapeKt.roundedCornerShape(Dp.q(corner))),
                                                    ShapeKt.roundedCornerShape(Dp.q(corner))),
                                            Dp.q(28),
                                            Dp.q(corner));
                                    String titleText = title;
                                    String messageText = message;
                                    Function2 positive = positiveSlot;
                                    Function2 negative = negativeSlot;
                                    Arrangement arrangement = Arrangement.INSTANCE;
                                    Arrangement.VerticalArrangement verticalArrangement = arrangement.getTop();
                                    Alignment.AlignmentCompanion alignmentCompanion = Alignment.Companion;
                                    MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, alignmentCompanion.getStart(), composer2, 0);
                                    // The column node is emitted by hand: the key hash, the
                                    // composition locals and the modifier from c_2.e are read
                                    // before the node is opened.
                                    int keyHash = ComposeNodeFactory.getCurrentCompositeKeyHash(composer2, 0);
                                    CompositionLocalMap localMap = composer2.getCurrentCompositionLocalMap();
                                    Modifier materialized = c_2.e(composer2, paddedModifier);
                                    ComposeUiNode.ComposeUiNodeCompanion companion = ComposeUiNode.Companion;
                                    Function0 constructor = companion.getConstructor();
                                    if (composer2.getApplier() == null) {
                                        ComposeNodeFactory.invalidApplier();
                                    }
                                    composer2.startReusableNode();
                                    // Inserting means nothing exists yet at this position, so a
                                    // new node is made with the constructor; otherwise useNode
                                    // keeps the existing node.
                                    if (composer2.getInserting()) {
                                        composer2.createNode(constructor);
                                    } else {
                                        composer2.useNode();
                                    }
                                    Composer updater = Updater.a(composer2);
                                    Updater.b(updater, columnPolicy, companion.getSetMeasurePolicy());
                                    Updater.b(updater, localMap, companion.getSetResolvedCompositionLocals());
                                    Function2 setKeyHash = companion.getSetCompositeKeyHash();
                                    // The key hash is stored and applied only on insert or when it
                                    // differs from the remembered value, so recompositions with an
                                    // unchanged hash skip the setter.
                                    if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), Integer.valueOf(keyHash))) {
                                        updater.updateRememberedValue(Integer.valueOf(keyHash));
                                        updater.apply(Integer.valueOf(keyHash), setKeyHash);
                                    }
                                    Updater.b(updater, materialized, companion.getSetModifier());
                                    ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
                                    TextStyle titleStyle = materialTheme.getTypography(composer2, themeStable).b();
                                    TextKt.b(titleText, null, 0L, TextUnitKt.getSp(18), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer2, 3072, 0, 65526);
                                    SpacerKt.Spacer(r.i(emptyModifier, Dp.q(8)), composer2, 6);
                                    // The replace group around the optional message keeps the
                                    // composer's slots consistent whether message is null or not,
                                    // so switching between the two cannot misalign the later
                                    // groups.
                                    composer2.startReplaceGroup(1896353821);
                                    if (messageText != null) {
                                        TextStyle messageStyle = materialTheme.getTypography(composer2, themeStable).c();
                                        TextKt.b(messageText, null, 0L, TextUnitKt.getSp(15), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, messageStyle, composer2, 3072, 0, 65526);
                                    }
                                    composer2.endReplaceGroup();
                                    SpacerKt.Spacer(r.i(emptyModifier, Dp.q(36)), composer2, 6);
                                    Alignment.VerticalAlignment verticalAlignment = alignmentCompanion.getCenterVertically();
                                    // The row node is opened while the column node is still open,
                                    // so the row becomes the column's child, placed after the
                                    // title, message and spacers.
                                    MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), verticalAlignment, composer2, 48);
                                    int keyHash2 = ComposeNodeFactory.getCurrentCompositeKeyHash(composer2, 0);
                                    CompositionLocalMap localMap2 = composer2.getCurrentCompositionLocalMap();
                                    Modifier materialized2 = c_2.e(composer2, emptyModifier);
                                    Function0 constructor2 = companion.getConstructor();
                                    if (composer2.getApplier() == null) {
                                        ComposeNodeFactory.invalidApplier();
                                    }
                                    composer2.startReusableNode();
                                    if (composer2.getInserting()) {
                                        composer2.createNode(constructor2);
                                    } else {
                                        composer2.useNode();
                                    }
                                    Composer updater2 = Updater.a(composer2);
                                    Updater.b(updater2, rowPolicy, companion.getSetMeasurePolicy());
                                    Updater.b(updater2, localMap2, companion.getSetResolvedCompositionLocals());
                                    Function2 setKeyHash2 = companion.getSetCompositeKeyHash();
                                    if (updater2.getInserting() || !Intrinsics.areEqual(updater2.rememberedValue(), Integer.valueOf(keyHash2))) {
                                        updater2.updateRememberedValue(Integer.valueOf(keyHash2));
                                        updater2.apply(Integer.valueOf(keyHash2), setKeyHash2);
                                    }
                                    Updater.b(updater2, materialized2, companion.getSetModifier());
                                    RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;
                                    // positive is invoked unconditionally. With the default it is
                                    // the remembered lambda that shows PositiveButton with the
                                    // dismiss-then-confirm click.
                                    positive.invoke(composer2, 0);
                                    SpacerKt.Spacer(r.v(emptyModifier, Dp.q(4)), composer2, 6);
                                    // This uses the same replace-group pattern as the message,
                                    // here around the negative slot, which is skipped when null.
                                    composer2.startReplaceGroup(915143365);
                                    if (negative != null) {
                                        negative.invoke(composer2, 0);
                                    }
                                    composer2.endReplaceGroup();
                                    // The first endNode closes the row and the second closes the
                                    // column, mirroring the two startReusableNode calls in reverse
                                    // order.
                                    composer2.endNode();
                                    composer2.endNode();
                                    if (ComposerKt.isTraceInProgress()) {
                                        ComposerKt.traceEventEnd();
                                    }
                                }

                                @Override
                                public Object invoke(Object composerObj, Object changedObj) {
                                    content((Composer) composerObj, ((Number) changedObj).intValue());
                                    return Unit.INSTANCE;
                                }
                            },
                            current,
                            54),
                    current,
                    dirty >> 15 & 14 | 384,
                    2);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // These finals are taken after the branch. In the running branch they hold the resolved
        // defaults, and in the skipped branch the raw arguments. The restart receives defaults
        // again, so defaults are reapplied either way.
        final String restartNegativeLabel = negativeLabel;
        final Function0 restartConfirm = confirmAction;
        final Function2 restartPositive = positiveContent;
        RecomposeScope scope = current.endRestartGroup();
        // With a null scope there is nothing to register, and no restart lambda is created.
        if (scope != null) {
            final String restartPositiveLabel = positiveLabel;
            final Function2 restartNegative = negativeContent;
            // Re-runs with the same arguments on recomposition
            scope.updateScope(
                    new Function2() {
                        @Override
                        public final Object invoke(Object composerObj, Object changedObj) {
                            // The restart lambda passes the original changed and defaults rather
                            // than dirty, and it ignores its own flags argument.
                            return DialogUiKt.alertRestart(title, message, restartPositiveLabel, restartNegativeLabel, restartConfirm, onDismiss, restartPositive, restartNegative, changed, defaults, (Composer) composerObj, ((Integer) changedObj).intValue());
                        }
                    });
        }
    }

    /**
     * This is the body of the default onConfirm. It only returns Unit, so with the default the
     * positive button just dismisses.
     */
    private static final Unit doNothing() {
        return Unit.INSTANCE;
    }

    /**
     * flags is ignored. changed | 1 sets bit 0 before updateChangedFlags, so the forced bit makes
     * the skip test in Alert fail and the body runs again.
     */
    private static final Unit alertRestart(String title, String message, String text, String text2, Function0 onConfirm, Function0 onDismissRequest, Function2 positiveButton, Function2 negativeButton, int changed, int defaults, Composer composer, int flags) {
        Alert(title, message, text, text2, onConfirm, onDismissRequest, positiveButton, negativeButton, composer, ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * text owns slot 6 and onClick slot 48. The body runs unless (dirty & 19) == 18 while
     * skipping, that is, both slots unchanged or static and bit 0 clear. For example, dirty 18 on
     * a skipping composer skips; dirty 20 (text changed 4, onClick same 16) runs.
     */
    private static final void AlertSheetButton(final String text, final Function0 onClick, Composer composer, final int changed) {
        int dirty;
        Composer current = composer.startRestartGroup(1121758178);
        if ((changed & 6) == 0) {
            dirty = (current.changed(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= current.changedInstance(onClick) ? 32 : 16;
        }
        if ((dirty & 19) != 18 || !current.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1121758178, dirty, -1, "com.example.app.module.lms.ui.view.general.AlertSheetButton (DialogUI.kt:87)");
            }
            Modifier minWidth = r.x(Modifier.a_5, Dp.q(72), 0.0f, 2, null);
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            int themeStable = MaterialTheme.$stable;
            // The modifier chain applies the circle shape twice, once with the color-scheme value
            // through b_2.c and once through ModifierExt.clip. onClick is handed to d_2.f, and the
            // result goes to o_2.j with 16 and 8.
            Modifier paddedModifier = androidx.compose.foundation.layout.o_2.j(
                    androidx.compose.foundation.d_2.f(
                            ModifierExt.clip(b_2.c(minWidth, materialTheme.getColorScheme(current, themeStable).z(), ShapeKt.getCircleShape()), ShapeKt.getCircleShape()),
                            false, null, null, onClick, 7, null),
                    Dp.q(16),
                    Dp.q(8));
            MeasurePolicy boxPolicy = androidx.compose.foundation.layout.d_2.g(Alignment.Companion.e(), false);
            int keyHash = ComposeNodeFactory.getCurrentCompositeKeyHash(current, 0);
            CompositionLocalMap localMap = current.getCurrentCompositionLocalMap();
            Modifier materialized = c_2.e(current, paddedModifier);
            ComposeUiNode.ComposeUiNodeCompanion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            if (current.getApplier() == null) {
                ComposeNodeFactory.invalidApplier();
            }
            current.startReusableNode();
            if (current.getInserting()) {
                current.createNode(constructor);
            } else {
                current.useNode();
            }
            Composer updater = Updater.a(current);
            Updater.b(updater, boxPolicy, companion.getSetMeasurePolicy());
            Updater.b(updater, localMap, companion.getSetResolvedCompositionLocals());
            Function2 setKeyHash = companion.getSetCompositeKeyHash();
            // As in Alert, the key hash is re-applied only on insert or when it changes.
            if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), Integer.valueOf(keyHash))) {
                updater.updateRememberedValue(Integer.valueOf(keyHash));
                updater.apply(Integer.valueOf(keyHash), setKeyHash);
            }
            Updater.b(updater, materialized, companion.getSetModifier());
            f_2 boxScope = f_2.a;
            TextStyle textStyle = materialTheme.getTypography(current, themeStable).b();
            // dirty & 14 forwards only the bits of text's slot to the first argument and drops
            // onClick's 48 bits, since onClick is not passed on.
            TextKt.b(text, null, materialTheme.getColorScheme(current, themeStable).p(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, current, dirty & 14, 0, 65530);
            // Exactly one node was opened above, so a single endNode closes it.
            current.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            current.skipToGroupEnd();
        }
        RecomposeScope scope = current.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new Function2() {
                @Override
                public final Object invoke(Object composerObj, Object changedObj) {
                    // The restart lambda captures the original changed rather than dirty;
                    // alertSheetButtonRestart adds the force bit.
                    return DialogUiKt.alertSheetButtonRestart(text, onClick, changed, (Composer) composerObj, ((Integer) changedObj).intValue());
                }
            });
        }
    }

    /**
     * This is the same forced restart as alertRestart: changed | 1 makes the skip test fail on the
     * next run.
     */
    private static final Unit alertSheetButtonRestart(String text, Function0 onClick, int changed, Composer composer, int flags) {
        AlertSheetButton(text, onClick, composer, ChangedFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Resolves the label and then delegates to AlertSheetButton, using the same slots and skip
     * test as that method.
     */
    private static final void negativeButtonContent(final String text, final Function0 onClick, Composer composer, final int changed) {
        int dirty;
        Composer current = composer.startRestartGroup(279980468);
        if ((changed & 6) == 0) {
            dirty = (current.changed(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= current.changedInstance(onClick) ? 32 : 16;
        }
        if ((dirty & 19) != 18 || !current.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(279980468, dirty, -1, "com.example.app.module.lms.ui.view.general.NegativeButton (DialogUI.kt:82)");
            }
            current.startReplaceGroup(2140150822);
            // A null text reads StepColors.negativeButtonLabel through stringResource. The replace
            // group keeps slots aligned whether or not the resource lookup runs.
            String label = text == null ? StringResourcesKt.stringResource(StepColors.negativeButtonLabel, current, 0) : text;
            current.endReplaceGroup();
            // dirty & 112 forwards onClick's slot bits but leaves text's slot at zero. Label may
            // differ from text, so AlertSheetButton must compare it itself. For example, dirty 20
            // (text changed, onClick same) passes 16.
            AlertSheetButton(label, onClick, current, dirty & 112);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            current.skipToGroupEnd();
        }
        RecomposeScope scope = current.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new Function2() {
                @Override
                public final Object invoke(Object composerObj, Object changedObj) {
                    return DialogUiKt.negativeButtonRestart(text, onClick, changed, (Composer) composerObj, ((Integer) changedObj).intValue());
                }
            });
        }
    }

    /**
     * Restarts negativeButtonContent with bit 0 set in changed so it cannot skip.
     */
    private static final Unit negativeButtonRestart(String text, Function0 onClick, int changed, Composer composer, int flags) {
        negativeButtonContent(text, onClick, composer, ChangedFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Mirrors negativeButtonContent and differs only in its group keys and in
     * StepColors.positiveButtonLabel as the fallback label.
     */
    private static final void positiveButtonContent(final String text, final Function0 onClick, Composer composer, final int changed) {
        int dirty;
        Composer current = composer.startRestartGroup(451094136);
        if ((changed & 6) == 0) {
            dirty = (current.changed(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= current.changedInstance(onClick) ? 32 : 16;
        }
        if ((dirty & 19) != 18 || !current.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(451094136, dirty, -1, "com.example.app.module.lms.ui.view.general.PositiveButton (DialogUI.kt:77)");
            }
            current.startReplaceGroup(-809267542);
            String label = text == null ? StringResourcesKt.stringResource(StepColors.positiveButtonLabel, current, 0) : text;
            current.endReplaceGroup();
            // As in the negative button, only onClick's slot is forwarded, because the resolved
            // label may not be text.
            AlertSheetButton(label, onClick, current, dirty & 112);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            current.skipToGroupEnd();
        }
        RecomposeScope scope = current.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new Function2() {
                @Override
                public final Object invoke(Object composerObj, Object changedObj) {
                    return DialogUiKt.positiveButtonRestart(text, onClick, changed, (Composer) composerObj, ((Integer) changedObj).intValue());
                }
            });
        }
    }

    /**
     * Restarts positiveButtonContent with bit 0 set in changed so it cannot skip.
     */
    private static final Unit positiveButtonRestart(String text, Function0 onClick, int changed, Composer composer, int flags) {
        positiveButtonContent(text, onClick, composer, ChangedFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Forwards unchanged to negativeButtonContent, which opens its own restart group and registers
     * its own restart lambda, so this wrapper needs neither.
     */
    public static final void NegativeButton(String text, Function0 onClick, Composer composer, int changed) {
        negativeButtonContent(text, onClick, composer, changed);
    }

    /**
     * Forwards unchanged to positiveButtonContent, which handles skipping, the label fallback and
     * restarting.
     */
    public static final void PositiveButton(String text, Function0 onClick, Composer composer, int changed) {
        positiveButtonContent(text, onClick, composer, changed);
    }
}

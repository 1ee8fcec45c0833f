/*
 * Draws the media player's overlay controls with Jetpack Compose. PlayerController lays out a box
 * with three AnimatedVisibility regions, all shown or hidden together from the showController
 * state: a top bar with an optional back button and an optional speed chip, a center row with
 * rewind, play and forward buttons, and a bottom time bar with a seek slider. Each private render
 * function computes dirty bits from the caller's changed flags, skips when nothing relevant
 * changed, emits its layout nodes through the Composer, and registers a restart lambda that reruns
 * it with the forced bit set. Playback actions go straight to the ForwardingExoPlayer, while seeks
 * and skips are reported through onChangedUserTouch. The speed chip keeps its label in sync
 * through a player listener that a DisposableEffect adds and removes.
 */
package player.ui;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.BorderKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.ContentColorKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.SliderKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.Shadow;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.unit.TextUnitKt;

import androidx.media3.common.PlaybackParameters;

import app.exoplayer.ForwardingExoPlayer;
import app.player.compose.PlayProgress;
import app.player.compose.PlayerExtensionsKt;
import app.player.compose.PlayerLoader;
import app.player.compose.PlayingState;
import app.player.ui.PlayButtonKt;

import extensions.NumberKt;

import app.ui.extensions.NumberFormatExtensionsKt;

import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import resources.R;

/**
 * All members are static. The private render functions are reached from PlayControlContent,
 * SpeedControlContent and TimeBarContent through the public access$ wrappers below.
 */
public abstract class PlayerControllerUI {
    /**
     * Exit offset for the top bar: it slides up by half the bar's height in pixels. For example, a
     * height of 120 gives -60, and integer division truncates toward zero, so 121 also gives -60.
     */
    private static final int slideOutToTopOffset(int height) {
        return -height / 2;
    }

    /**
     * Value-change handler for the slider. It multiplies the fraction by the player's duration and
     * truncates to a long, so 0.25 of 200000 ms seeks to 50000 ms. It then reports TRUE, meaning
     * the user is touching the controls.
     */
    private static final Unit seekToFraction(ForwardingExoPlayer player, Function1 onChangedUserTouch, float fraction) {
        player.seekTo((long) (fraction * player.getDuration()));
        onChangedUserTouch.invoke(Boolean.TRUE);
        return Unit.INSTANCE;
    }

    /**
     * Runs when a slider drag ends and reports FALSE, closing the touch that seekToFraction opened
     * with TRUE on each value change.
     */
    private static final Unit finishUserTouch(Function1 onChangedUserTouch) {
        onChangedUserTouch.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for PlayerController. It reruns PlayerController with bit 0 of the changed
     * flags set, so the rerun cannot be skipped, and passes the same defaults so defaulted
     * parameters are resolved again. The force argument supplied by the runtime is not read.
     */
    private static final Unit restartPlayerController(Modifier modifier, State showController, boolean showSpeedControl,
            boolean showBackButton, ForwardingExoPlayer player, PlayerLoader playState, Function0 onBackClick,
            Function1 onChangedUserTouch, int changed, int defaults, Composer composer, int force) {
        PlayerController(modifier, showController, showSpeedControl, showBackButton, player, playState, onBackClick,
                onChangedUserTouch, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Renders the playback-speed chip: a bordered, rounded, clickable box that shows the current
     * speed as text. The label reads a remembered state seeded from the player. A click changes
     * the speed on the player only, and the registered PlayerSpeedListener writes the new
     * parameters back into that state, which recomposes the label.
     */
    private static final void renderSpeedControl(Modifier modifier, ForwardingExoPlayer player, Composer composer,
            int changed, int defaults) {
        Composer restartComposer = composer.startRestartGroup(-1368587527);
        // Bit 0 of defaults means the caller left out the modifier. It is then marked static (6)
        // and replaced by Modifier.Companion once the body runs.
        int modifierDefault = defaults & 1;
        int dirty;
        Modifier modifierValue;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            modifierValue = modifier;
        } else if ((changed & 6) == 0) {
            modifierValue = modifier;
            dirty = changed | (restartComposer.changed(modifier) ? 4 : 2);
        } else {
            modifierValue = modifier;
            dirty = changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            // Bit 0x40 in the caller's flags selects identity comparison (changedInstance) over
            // equality (changed) for the player. 32 means different, 16 means the same.
            dirty |= ((changed & 0x40) == 0 ? restartComposer.changed(player) : restartComposer.changedInstance(player))
                    ? 32 : 16;
        }
        // 0x13 keeps the forced bit and the low state bit of both parameter slots. A result of 18
        // (2 + 16) means both parameters are unchanged or static and nothing is forced, so a
        // skipping composer keeps the previous output.
        if ((dirty & 0x13) == 18 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            if (modifierDefault != 0) {
                modifierValue = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1368587527, dirty, -1,
                        "com.example.app.module.lms.ui.view.player.PlayerSpeedControlUI (PlayerControllerUI.kt:320)");
            }
            // Remembered without a key. The state starts from the player's parameters at first
            // composition, and afterwards only PlayerSpeedListener writes it.
            restartComposer.startReplaceableGroup(844237080);
            Object speedValue = restartComposer.rememberedValue();
            Composer.Companion composerCompanion = Composer.Companion;
            if (speedValue == composerCompanion.getEmpty()) {
                speedValue = SnapshotStateKt.mutableStateOf$default(player.getPlaybackParameters(), null, 2, null);
                restartComposer.updateRememberedValue(speedValue);
            }
            MutableState speedState = (MutableState) speedValue;
            restartComposer.endReplaceableGroup();
            // A new listener object is created on every composition. Only the one captured when
            // the effect last ran is actually registered on the player.
            PlayerSpeedListener speedListener = new PlayerSpeedListener(speedState);
            Modifier.Companion modifierCompanion = Modifier.Companion;
            Modifier themedModifier = modifierCompanion.then(modifierValue);
            // 0.8 dp border and 4 dp rounded corners. The same shape is passed to border and to
            // clip, so the drawn outline and the clipped content share the same corners.
            float borderWidth = Dp.dp((float) 0.8);
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int themeStable = MaterialTheme.$stable;
            long borderColor = theme.getColorScheme(restartComposer, themeStable).o();
            float cornerRadius = 4;
            Modifier boxModifier = ClipKt.clip(BorderKt.border(themedModifier, borderWidth, borderColor,
                    RoundedCornerShapeKt.RoundedCornerShape(Dp.dp(cornerRadius))),
                    RoundedCornerShapeKt.RoundedCornerShape(Dp.dp(cornerRadius)));
            restartComposer.startReplaceableGroup(844252560);
            // 0x70 holds the player's state bits, and 32 means different. The click lambda is
            // rebuilt on first composition or when the player changed, so clicks go to the current
            // player.
            int playerDirty = dirty & 0x70;
            int playerChanged = playerDirty != 32 && ((dirty & 0x40) == 0 || !restartComposer.changedInstance(player))
                    ? 0 : 1;
            Object clickValue = restartComposer.rememberedValue();
            if (playerChanged != 0 || clickValue == composerCompanion.getEmpty()) {
                clickValue = (Function0) () -> cycleSpeed(speedState, player);
                restartComposer.updateRememberedValue(clickValue);
            }
            Function0 onSpeedClick = (Function0) clickValue;
            restartComposer.endReplaceableGroup();
            Modifier clickableModifier = ClickableKt.clickable$default(boxModifier, false, null, null, onSpeedClick, 7,
                    null);
            // Emits the Box node by hand. A missing applier is reported first. A new node is
            // created only while inserting; otherwise the node already at this position is reused.
            // The endNode after the DisposableEffect closes it.
            MeasurePolicy boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
            int keyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(restartComposer, clickableModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 factory = node.getConstructor();
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(factory);
            } else {
                restartComposer.useNode();
            }
            Composer updater = Updater.constructor(restartComposer);
            Updater.set(updater, boxPolicy, node.getSetMeasurePolicy());
            Updater.set(updater, localMap, node.getSetResolvedCompositionLocals());
            Function2 setKeyHash = node.getSetCompositeKeyHash();
            // The composite key hash is pushed to the node only when inserting or when it differs
            // from the value stored in the slot, which avoids rewriting it on every recomposition.
            if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), keyHash)) {
                updater.updateRememberedValue(keyHash);
                updater.apply(keyHash, setKeyHash);
            }
            Updater.set(updater, materialized, node.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // The label is the formatted speed followed by " x". Reading speedState here
            // subscribes the chip, so a listener update recomposes it.
            String speedText = NumberFormatExtensionsKt.toDecimalString$default(
                    ((PlaybackParameters) speedState.getValue()).speed, 0, 1, null) + " x";
            // Copies a typography style and adds a Shadow with blur radius 2.0.
            TextStyle textStyle = TextStyle.copy$default(theme.getTypography(restartComposer, themeStable).b(), 0L, 0L,
                    null, null, null, null, null, 0L, null, null, null, 0L, null,
                    new Shadow(0L, 0L, 2.0F, 3, null), null, 0, 0, 0L, null, null, null, 0, 0, null, 16769023, null);
            long fontSize = TextUnitKt.getSp(10);
            // 10 sp text inset horizontally by 5 dp.
            TextKt.Text(speedText, PaddingKt.padding$default(modifierCompanion, Dp.dp(5), 0.0F, 2, null), 0L, fontSize,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, restartComposer, 3120, 0,
                    65524);
            restartComposer.startReplaceableGroup(-1147076997);
            // The effect lambda is rebuilt when the player changed or when the listener differs.
            // PlayerSpeedListener does not override equals, and a new one is made on each
            // composition, so changed(listener) reports a change on each run of this body.
            boolean playerKeyChanged = playerDirty == 32 || (dirty & 0x40) != 0 && restartComposer.changedInstance(player);
            PlayerSpeedListener listener = speedListener;
            boolean effectChanged = restartComposer.changed(listener) | playerKeyChanged;
            Object effectValue = restartComposer.rememberedValue();
            if (effectChanged || effectValue == composerCompanion.getEmpty()) {
                effectValue = (Function1) effectScope -> registerSpeedListener(player, listener,
                        (DisposableEffectScope) effectScope);
                restartComposer.updateRememberedValue(effectValue);
            }
            Function1 speedEffect = (Function1) effectValue;
            restartComposer.endReplaceableGroup();
            // DisposableEffect is keyed only on the player. The effect runs when the chip enters
            // composition and again only when the player changes, and the previous
            // SpeedListenerHandle is disposed first, so one listener at a time stays attached.
            EffectsKt.DisposableEffect(player, speedEffect, restartComposer, 0);
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when nothing read in this group can invalidate it.
        // Otherwise the lambda lets the runtime rerun this function on its own with the same
        // arguments.
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            Modifier finalModifier = modifierValue;
            updateScope.updateScope((composerArg, changedArg) -> restartSpeedControl(finalModifier, player, changed,
                    defaults, (Composer) composerArg, (Integer) changedArg));
        }
    }

    // Cycles the playback speed 1.0 -> 1.5 -> 2.0 -> 1.0.
    private static final Unit cycleSpeed(MutableState speedState, ForwardingExoPlayer player) {
        // Any speed other than 1.0 or 1.5, for example 0.75, maps to 1.0. The exact float
        // comparisons hold because 1.0, 1.5 and 2.0 are exactly representable.
        float speed = ((PlaybackParameters) speedState.getValue()).speed;
        float nextSpeed = speed != 1.0F ? speed == 1.5F ? 2.0F : 1.0F : 1.5F;
        // Only the player is updated here, and withSpeed keeps the current pitch. speedState
        // changes afterwards, when PlayerSpeedListener receives onPlaybackParametersChanged.
        player.setPlaybackParameters(((PlaybackParameters) speedState.getValue()).withSpeed(nextSpeed));
        return Unit.INSTANCE;
    }

    /**
     * Effect body for the speed chip. It attaches the listener and returns a handle whose dispose
     * removes that same listener, so each registration has a matching removal.
     */
    private static final DisposableEffectResult registerSpeedListener(ForwardingExoPlayer player,
            PlayerSpeedListener listener, DisposableEffectScope $this$DisposableEffect) {
        Intrinsics.checkNotNullParameter($this$DisposableEffect, "$this$DisposableEffect");
        player.addPlayerListener(listener);
        return new SpeedListenerHandle(player, listener);
    }

    /**
     * Restart entry for renderSpeedControl. It forces bit 0 so the rerun is not skipped and keeps
     * the same defaults.
     */
    private static final Unit restartSpeedControl(Modifier modifier, ForwardingExoPlayer player, int changed,
            int defaults, Composer composer, int force) {
        renderSpeedControl(modifier, player, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Renders the bottom time bar. It is a full-width column holding a row with the position and
     * duration labels separated by a weighted spacer, then a 5 dp gap, then a 12 dp high slider.
     * The parameter named onChangedUserTouch is used as the slider's value-change callback, and
     * PlayerController fills it with seekToFraction; onSeekFinished ends the touch.
     */
    private static final void renderTimeBar(Modifier modifier, PlayerLoader playState, Function1 onChangedUserTouch,
            Function0 onSeekFinished, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(425321837);
        int modifierDefault = defaults & 1;
        Modifier modifierValue;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            modifierValue = modifier;
        } else if ((changed & 6) == 0) {
            modifierValue = modifier;
            dirty = (restartComposer.changed(modifier) ? 4 : 2) | changed;
        } else {
            modifierValue = modifier;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            // The playState slot uses 0x40 to choose identity comparison, as the player slot does
            // in renderSpeedControl.
            dirty |= ((changed & 0x40) == 0 ? restartComposer.changed(playState)
                    : restartComposer.changedInstance(playState)) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            // Callbacks are compared only by identity. 256 or 2048 marks them different; 128 or
            // 1024 marks them the same.
            dirty |= restartComposer.changedInstance(onChangedUserTouch) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInstance(onSeekFinished) ? 2048 : 1024;
        }
        // 0x493 keeps the forced bit and the low state bit of the four slots (2, 16, 128 and
        // 1024). 1170 is the sum of those four bits, meaning every parameter is unchanged or
        // static and nothing is forced.
        if ((dirty & 0x493) == 1170 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            if (modifierDefault != 0) {
                modifierValue = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(425321837, dirty, -1,
                        "com.example.app.module.lms.ui.view.player.TimeBarUI (PlayerControllerUI.kt:250)");
            }
            Modifier.Companion modifierCompanion = Modifier.Companion;
            // fillMaxWidth is applied before the caller's modifier, so a background or padding the
            // caller passes works inside the full width.
            Modifier columnModifier = SizeKt.fillMaxWidth$default(modifierCompanion, 0.0F, 1, null).then(modifierValue);
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Vertical verticalArrangement = arrangement.getTop();
            Alignment.Companion alignment = Alignment.Companion;
            MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, alignment.getStart(),
                    restartComposer, 0);
            int columnKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap columnLocalMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier columnMaterialized = ComposedModifierKt.materializeModifier(restartComposer, columnModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 columnFactory = node.getConstructor();
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            // Opens the column node. It is closed by the last endNode, after the slider, so the
            // label row, the gap and the slider stack vertically inside it.
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(columnFactory);
            } else {
                restartComposer.useNode();
            }
            Composer columnUpdater = Updater.constructor(restartComposer);
            Updater.set(columnUpdater, columnPolicy, node.getSetMeasurePolicy());
            Updater.set(columnUpdater, columnLocalMap, node.getSetResolvedCompositionLocals());
            Function2 columnSetKeyHash = node.getSetCompositeKeyHash();
            if (columnUpdater.getInserting() || !Intrinsics.areEqual(columnUpdater.rememberedValue(), columnKeyHash)) {
                columnUpdater.updateRememberedValue(columnKeyHash);
                columnUpdater.apply(columnKeyHash, columnSetKeyHash);
            }
            Updater.set(columnUpdater, columnMaterialized, node.getSetModifier());
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            // The row is full width with 4 dp horizontal padding and vertically centered children.
            // It closes at the endNode after the duration label.
            Modifier rowModifier = PaddingKt.padding$default(SizeKt.fillMaxWidth$default(modifierCompanion, 0.0F, 1, null),
                    Dp.dp(4), 0.0F, 2, null);
            Alignment.Vertical centerVertically = alignment.getCenterVertically();
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), centerVertically, restartComposer,
                    48);
            int rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap rowLocalMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier rowMaterialized = ComposedModifierKt.materializeModifier(restartComposer, rowModifier);
            Function0 rowFactory = node.getConstructor();
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(rowFactory);
            } else {
                restartComposer.useNode();
            }
            Composer rowUpdater = Updater.constructor(restartComposer);
            Updater.set(rowUpdater, rowPolicy, node.getSetMeasurePolicy());
            Updater.set(rowUpdater, rowLocalMap, node.getSetResolvedCompositionLocals());
            Function2 rowSetKeyHash = node.getSetCompositeKeyHash();
            if (rowUpdater.getInserting() || !Intrinsics.areEqual(rowUpdater.rememberedValue(), rowKeyHash)) {
                rowUpdater.updateRememberedValue(rowKeyHash);
                rowUpdater.apply(rowKeyHash, rowSetKeyHash);
            }
            Updater.set(rowUpdater, rowMaterialized, node.getSetModifier());
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            // The position label is 0:0 when there is no progress, when the position is zero or
            // negative, or when formatMs returns null. For example, position 0 shows 0:0 rather
            // than a formatted zero.
            PlayProgress progress = playState.getProgress();
            String durationText = "0:0";
            String positionText;
            if (progress != null) {
                Long position = progress.getPosition();
                if (position.longValue() <= 0L) {
                    position = null;
                }
                if (position != null) {
                    positionText = NumberKt.formatMs(position);
                    if (positionText == null) {
                        positionText = "0:0";
                    }
                } else {
                    positionText = "0:0";
                }
            } else {
                positionText = "0:0";
            }
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int themeStable = MaterialTheme.$stable;
            TextKt.Text(positionText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    theme.getTypography(restartComposer, themeStable).b(), restartComposer, 0, 0, 65534);
            // The weighted spacer takes the remaining width and pushes the duration label to the
            // end of the row.
            SpacerKt.Spacer(RowScope.weight$default(rowScope, modifierCompanion, 1.0F, false, 2, null), restartComposer, 0);
            // The duration label keeps its initial 0:0 unless progress exists, the duration is
            // positive, and formatMs returns a non-null string.
            PlayProgress durationProgress = playState.getProgress();
            if (durationProgress != null) {
                Long duration = durationProgress.getDuration();
                if (duration.longValue() <= 0L) {
                    duration = null;
                }
                if (duration != null) {
                    String formattedDuration = NumberKt.formatMs(duration);
                    if (formattedDuration != null) {
                        durationText = formattedDuration;
                    }
                }
            }
            TextKt.Text(durationText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    theme.getTypography(restartComposer, themeStable).b(), restartComposer, 0, 0, 65534);
            restartComposer.endNode();
            SpacerKt.Spacer(SizeKt.height(modifierCompanion, Dp.dp(5)), restartComposer, 6);
            // Remembered without a key, then overwritten from the loader on every run of this
            // body. The slider therefore shows the loader's current fraction, or 0 when there is
            // no progress.
            restartComposer.startReplaceableGroup(-1694282970);
            Object progressValue = restartComposer.rememberedValue();
            if (progressValue == Composer.Companion.getEmpty()) {
                progressValue = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0F);
                restartComposer.updateRememberedValue(progressValue);
            }
            MutableFloatState progressState = (MutableFloatState) progressValue;
            restartComposer.endReplaceableGroup();
            PlayProgress currentProgress = playState.getProgress();
            progressState.setFloatValue(currentProgress != null ? currentProgress.getProgressFraction() : 0.0F);
            float sliderValue = progressState.getFloatValue();
            Modifier sliderModifier = SizeKt.height(SizeKt.fillMaxWidth$default(modifierCompanion, 0.0F, 1, null),
                    Dp.dp(12));
            PlayingState playingState = playState.getPlayingState();
            // The slider accepts input only while a playing state exists and reports enabled. With
            // a null playing state it is disabled.
            boolean enabled = playingState != null ? playingState.getIsEnabled() : false;
            PlayerControllerUISingletons singletons = PlayerControllerUISingletons.INSTANCE;
            // Changed flags for Slider: bits 7 to 9 of dirty (the onChangedUserTouch state) shift
            // right by 3 into Slider's second slot (0x70), and bits 10 to 12 (onSeekFinished)
            // shift left by 3 into its fifth slot (0xe000).
            SliderKt.Slider(sliderValue, onChangedUserTouch, sliderModifier, enabled, onSeekFinished, null, null, 0,
                    singletons.getThumb(), singletons.getTrack(), null, restartComposer,
                    dirty >> 3 & 0x70 | 0x36000180 | 0xe000 & dirty << 3, 0, 1248);
            // Closes the column. Together with the row's endNode, this matches the two
            // startReusableNode calls above.
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            Modifier finalModifier = modifierValue;
            updateScope.updateScope((composerArg, changedArg) -> restartTimeBar(finalModifier, playState,
                    onChangedUserTouch, onSeekFinished, changed, defaults, (Composer) composerArg,
                    (Integer) changedArg));
        }
    }

    /**
     * Restart entry for renderTimeBar. It forces bit 0 and passes the original changed and
     * defaults values.
     */
    private static final Unit restartTimeBar(Modifier modifier, PlayerLoader playState, Function1 onChangedUserTouch,
            Function0 onSeekFinished, int changed, int defaults, Composer composer, int force) {
        renderTimeBar(modifier, playState, onChangedUserTouch, onSeekFinished, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Public wrappers that let the content classes reach the private render functions. Each
     * forwards its arguments unchanged.
     */
    public static final void access$renderPlayController(Modifier modifier, ForwardingExoPlayer player,
            PlayerLoader playState, Function0 onPlayPause, Composer composer, int changed, int defaults) {
        renderPlayController(modifier, player, playState, onPlayPause, composer, changed, defaults);
    }

    public static final void access$renderSpeedControl(Modifier modifier, ForwardingExoPlayer player,
            Composer composer, int changed, int defaults) {
        renderSpeedControl(modifier, player, composer, changed, defaults);
    }

    public static final void access$renderTimeBar(Modifier modifier, PlayerLoader playState,
            Function1 onChangedUserTouch, Function0 onSeekFinished, Composer composer, int changed, int defaults) {
        renderTimeBar(modifier, playState, onChangedUserTouch, onSeekFinished, composer, changed, defaults);
    }

    /**
     * Renders the center row: a PlayButton between circular rewind and forward buttons, 40 dp
     * apart. Each side button shows an icon and its seek increment in whole seconds. rewind and
     * forward call onPlayPause before seeking, while the middle button toggles playback through
     * togglePlayPause.
     */
    private static final void renderPlayController(Modifier modifier, ForwardingExoPlayer player,
            PlayerLoader playState, Function0 onPlayPause, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(-114218307);
        int modifierDefault = defaults & 1;
        Modifier modifierValue;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            modifierValue = modifier;
        } else if ((changed & 6) == 0) {
            modifierValue = modifier;
            dirty = (restartComposer.changed(modifier) ? 4 : 2) | changed;
        } else {
            modifierValue = modifier;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= ((changed & 0x40) == 0 ? restartComposer.changed(player) : restartComposer.changedInstance(player))
                    ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            // playState sits in the third slot, so its identity-comparison bit is 0x200.
            dirty |= ((changed & 0x200) == 0 ? restartComposer.changed(playState)
                    : restartComposer.changedInstance(playState)) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInstance(onPlayPause) ? 2048 : 1024;
        }
        // Same skip rule as renderTimeBar: all four slots unchanged or static and the forced bit
        // clear.
        if ((dirty & 0x493) == 1170 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            if (modifierDefault != 0) {
                modifierValue = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-114218307, dirty, -1,
                        "com.example.app.module.lms.ui.view.player.PlayControllerUI (PlayerControllerUI.kt:184)");
            }
            Modifier.Companion modifierCompanion = Modifier.Companion;
            Modifier rowModifier = modifierCompanion.then(modifierValue);
            // Children are spaced 40 dp apart and centered vertically.
            Arrangement.HorizontalOrVertical spacing = Arrangement.INSTANCE.spacedBy(Dp.dp(40));
            Alignment.Companion alignment = Alignment.Companion;
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(spacing, alignment.getCenterVertically(), restartComposer,
                    54);
            int rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap rowLocalMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier rowMaterialized = ComposedModifierKt.materializeModifier(restartComposer, rowModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 rowFactory = node.getConstructor();
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(rowFactory);
            } else {
                restartComposer.useNode();
            }
            Composer rowUpdater = Updater.constructor(restartComposer);
            Updater.set(rowUpdater, rowPolicy, node.getSetMeasurePolicy());
            Updater.set(rowUpdater, rowLocalMap, node.getSetResolvedCompositionLocals());
            Function2 rowSetKeyHash = node.getSetCompositeKeyHash();
            if (rowUpdater.getInserting() || !Intrinsics.areEqual(rowUpdater.rememberedValue(), rowKeyHash)) {
                rowUpdater.updateRememberedValue(rowKeyHash);
                rowUpdater.apply(rowKeyHash, rowSetKeyHash);
            }
            Updater.set(rowUpdater, rowMaterialized, node.getSetModifier());
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            // Both side buttons are 32 dp with a circular background and a circular clip.
            float buttonSize = 32;
            Modifier rewindSize = SizeKt.size(modifierCompanion, Dp.dp(buttonSize));
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int themeStable = MaterialTheme.$stable;
            Modifier rewindBackground = ClipKt.clip(BackgroundKt.background(rewindSize,
                    theme.getColorScheme(restartComposer, themeStable).a(), RoundedCornerShapeKt.getCircleShape()),
                    RoundedCornerShapeKt.getCircleShape());
            restartComposer.startReplaceableGroup(245927900);
            // callbackDirty holds onPlayPause's state bits (0x1c00), where 2048 means different.
            // The rewind lambda is rebuilt when onPlayPause or the player changed, so a click uses
            // the current pair.
            int callbackDirty = dirty & 0x1c00;
            int playerDirty = dirty & 0x70;
            int rewindChanged = (callbackDirty == 2048 ? 1 : 0)
                    | (playerDirty != 32 && ((dirty & 0x40) == 0 || !restartComposer.changedInstance(player)) ? 0 : 1);
            Object rewindValue = restartComposer.rememberedValue();
            if (rewindChanged != 0 || rewindValue == Composer.Companion.getEmpty()) {
                rewindValue = (Function0) () -> rewind(onPlayPause, player);
                restartComposer.updateRememberedValue(rewindValue);
            }
            Function0 onRewind = (Function0) rewindValue;
            restartComposer.endReplaceableGroup();
            Modifier rewindModifier = ClickableKt.clickable$default(rewindBackground, false, null, null, onRewind, 7,
                    null);
            MeasurePolicy rewindPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getCenter(), false);
            int rewindKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap rewindLocalMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier rewindMaterialized = ComposedModifierKt.materializeModifier(restartComposer, rewindModifier);
            Function0 rewindFactory = node.getConstructor();
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(rewindFactory);
            } else {
                restartComposer.useNode();
            }
            Composer rewindUpdater = Updater.constructor(restartComposer);
            Updater.set(rewindUpdater, rewindPolicy, node.getSetMeasurePolicy());
            Updater.set(rewindUpdater, rewindLocalMap, node.getSetResolvedCompositionLocals());
            Function2 rewindSetKeyHash = node.getSetCompositeKeyHash();
            if (rewindUpdater.getInserting() || !Intrinsics.areEqual(rewindUpdater.rememberedValue(), rewindKeyHash)) {
                rewindUpdater.updateRememberedValue(rewindKeyHash);
                rewindUpdater.apply(rewindKeyHash, rewindSetKeyHash);
            }
            Updater.set(rewindUpdater, rewindMaterialized, node.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            Painter rewindIcon = PainterResources_androidKt.painterResource(R.drawable.ic_rewind, restartComposer, 0);
            long rewindTint = theme.getColorScheme(restartComposer, themeStable).s();
            // 22 dp icons inside the 32 dp buttons.
            float iconSize = 22;
            IconKt.Icon(rewindIcon, null, SizeKt.size(modifierCompanion, Dp.dp(iconSize)), rewindTint, restartComposer,
                    432, 0);
            // The label is the back increment in whole seconds by integer division. For example,
            // 10000 ms shows 10 and 5500 ms shows 5.
            long backIncrement = player.getSeekBackIncrement();
            long millisPerSecond = 1000;
            String backSeconds = String.valueOf(backIncrement / millisPerSecond);
            TextStyle backStyle = theme.getTypography(restartComposer, themeStable).c();
            TextKt.Text(backSeconds, null, theme.getColorScheme(restartComposer, themeStable).s(), 0L, null, null, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, backStyle, restartComposer, 0, 0, 65530);
            restartComposer.endNode();
            restartComposer.startReplaceableGroup(245949688);
            // The toggle lambda depends only on the player, so only a player change rebuilds it.
            int toggleChanged = playerDirty != 32 && ((dirty & 0x40) == 0 || !restartComposer.changedInstance(player))
                    ? 0 : 1;
            Object toggleValue = restartComposer.rememberedValue();
            if (toggleChanged != 0 || toggleValue == Composer.Companion.getEmpty()) {
                toggleValue = (Function0) () -> togglePlayback(player);
                restartComposer.updateRememberedValue(toggleValue);
            }
            Function0 onToggle = (Function0) toggleValue;
            restartComposer.endReplaceableGroup();
            // PlayButton receives playState. Its change state moves from bits 7 to 9 of dirty into
            // the callee's second slot through >> 3 & 0x70.
            PlayButtonKt.PlayButton(null, playState, false, onToggle, restartComposer,
                    PlayerLoader.$stable << 3 | dirty >> 3 & 0x70, 5);
            Modifier forwardBackground = ClipKt.clip(BackgroundKt.background(
                    SizeKt.size(modifierCompanion, Dp.dp(buttonSize)),
                    theme.getColorScheme(restartComposer, themeStable).a(), RoundedCornerShapeKt.getCircleShape()),
                    RoundedCornerShapeKt.getCircleShape());
            restartComposer.startReplaceableGroup(245957279);
            // Same rebuild rule as the rewind lambda: onPlayPause or the player changed.
            int forwardChanged = (callbackDirty == 2048 ? 1 : 0)
                    | (playerDirty != 32 && ((dirty & 0x40) == 0 || !restartComposer.changedInstance(player)) ? 0 : 1);
            Object forwardValue = restartComposer.rememberedValue();
            if (forwardChanged != 0 || forwardValue == Composer.Companion.getEmpty()) {
                forwardValue = (Function0) () -> forward(onPlayPause, player);
                restartComposer.updateRememberedValue(forwardValue);
            }
            Function0 onForward = (Function0) forwardValue;
            restartComposer.endReplaceableGroup();
            Modifier forwardModifier = ClickableKt.clickable$default(forwardBackground, false, null, null, onForward, 7,
                    null);
            MeasurePolicy forwardPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getCenter(), false);
            int forwardKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap forwardLocalMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier forwardMaterialized = ComposedModifierKt.materializeModifier(restartComposer, forwardModifier);
            Function0 forwardFactory = node.getConstructor();
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(forwardFactory);
            } else {
                restartComposer.useNode();
            }
            Composer forwardUpdater = Updater.constructor(restartComposer);
            Updater.set(forwardUpdater, forwardPolicy, node.getSetMeasurePolicy());
            Updater.set(forwardUpdater, forwardLocalMap, node.getSetResolvedCompositionLocals());
            Function2 forwardSetKeyHash = node.getSetCompositeKeyHash();
            if (forwardUpdater.getInserting()
                    || !Intrinsics.areEqual(forwardUpdater.rememberedValue(), forwardKeyHash)) {
                forwardUpdater.updateRememberedValue(forwardKeyHash);
                forwardUpdater.apply(forwardKeyHash, forwardSetKeyHash);
            }
            Updater.set(forwardUpdater, forwardMaterialized, node.getSetModifier());
            Painter forwardIcon = PainterResources_androidKt.painterResource(R.drawable.ic_forward, restartComposer, 0);
            long forwardTint = theme.getColorScheme(restartComposer, themeStable).s();
            IconKt.Icon(forwardIcon, null, SizeKt.size(modifierCompanion, Dp.dp(iconSize)), forwardTint,
                    restartComposer, 432, 0);
            // Same whole-seconds label as the rewind button, using the forward increment.
            String forwardSeconds = String.valueOf(player.getSeekForwardIncrement() / millisPerSecond);
            TextStyle forwardStyle = theme.getTypography(restartComposer, themeStable).c();
            TextKt.Text(forwardSeconds, null, theme.getColorScheme(restartComposer, themeStable).s(), 0L, null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, forwardStyle, restartComposer, 0, 0, 65530);
            // The first endNode closes the forward box, the second closes the row opened at the
            // start of the body.
            restartComposer.endNode();
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            Modifier finalModifier = modifierValue;
            updateScope.updateScope((composerArg, changedArg) -> restartPlayController(finalModifier, player, playState,
                    onPlayPause, changed, defaults, (Composer) composerArg, (Integer) changedArg));
        }
    }

    /**
     * Rewind action. onPlayPause runs first, then the player seeks back by its own increment,
     * which is the value shown on the label. When called from PlayControlContent, onPlayPause
     * reports TRUE to onChangedUserTouch.
     */
    private static final Unit rewind(Function0 onPlayPause, ForwardingExoPlayer player) {
        onPlayPause.invoke();
        player.seekBack();
        return Unit.INSTANCE;
    }

    /**
     * Action for the middle button. It does not call onPlayPause, so a toggle sends no touch
     * report from here.
     */
    private static final Unit togglePlayback(ForwardingExoPlayer player) {
        PlayerExtensionsKt.togglePlayPause(player);
        return Unit.INSTANCE;
    }

    /**
     * Forward action, mirroring rewind: onPlayPause first, then seekForward by the player's
     * forward increment.
     */
    private static final Unit forward(Function0 onPlayPause, ForwardingExoPlayer player) {
        onPlayPause.invoke();
        player.seekForward();
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for renderPlayController. It forces bit 0 and passes the original changed and
     * defaults values.
     */
    private static final Unit restartPlayController(Modifier modifier, ForwardingExoPlayer player,
            PlayerLoader playState, Function0 onPlayPause, int changed, int defaults, Composer composer, int force) {
        renderPlayController(modifier, player, playState, onPlayPause, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * showController drives all three regions together. showSpeedControl and showBackButton decide
     * what the top bar holds. onBackClick becomes a remembered no-op when bit 0x40 of defaults is
     * set. onChangedUserTouch receives TRUE while the user seeks or skips and FALSE when a slider
     * drag ends.
     */
    public static final void PlayerController(Modifier modifier, State showController, boolean showSpeedControl,
            boolean showBackButton, ForwardingExoPlayer player, PlayerLoader playState, Function0 onBackClick,
            Function1 onChangedUserTouch, Composer composer, int changed, int defaults) {
        int dirty = changed;
        // These parameters are checked before any group is opened, so a null fails at the call
        // rather than partway through composition.
        Intrinsics.checkNotNullParameter(modifier, "modifier");
        Intrinsics.checkNotNullParameter(showController, "showController");
        Intrinsics.checkNotNullParameter(player, "player");
        Intrinsics.checkNotNullParameter(playState, "playState");
        Intrinsics.checkNotNullParameter(onChangedUserTouch, "onChangedUserTouch");
        Composer restartComposer = composer.startRestartGroup(-30487814);
        // Each parameter uses three bits of changed, starting at bit 1: modifier 0x6,
        // showController 0x30, and so on up to onChangedUserTouch at 0xc00000. A defaulted
        // parameter is marked static; otherwise the slot-table comparison records "same" or
        // "different".
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (restartComposer.changed(modifier) ? 4 : 2);
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(showController) ? 32 : 16;
        }
        if ((4 & defaults) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changed(showSpeedControl) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changed(showBackButton) ? 2048 : 1024;
        }
        if ((defaults & 0x10) != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            // For player (bits 13 to 15) and playState (bits 16 to 18), the top bit of each slot,
            // 0x8000 and 0x40000, selects identity comparison.
            dirty |= ((changed & 0x8000) == 0 ? restartComposer.changed(player)
                    : restartComposer.changedInstance(player)) ? 16384 : 8192;
        }
        if ((defaults & 0x20) != 0) {
            dirty |= 0x30000;
        } else if ((changed & 0x30000) == 0) {
            dirty |= ((0x40000 & changed) == 0 ? restartComposer.changed(playState)
                    : restartComposer.changedInstance(playState)) ? 131072 : 65536;
        }
        // onBackClick is the only parameter whose value is replaced when defaulted. With bit 0x40
        // set, the body swaps it for a remembered no-op.
        int backClickDefault = defaults & 0x40;
        Function0 backClick;
        if (backClickDefault != 0) {
            dirty |= 0x180000;
            backClick = onBackClick;
        } else {
            backClick = onBackClick;
            if ((changed & 0x180000) == 0) {
                dirty |= restartComposer.changedInstance(onBackClick) ? 1048576 : 524288;
            }
        }
        if ((0x80 & defaults) != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= restartComposer.changedInstance(onChangedUserTouch) ? 8388608 : 4194304;
        }
        // 0x492493 keeps the forced bit and the low state bit of all eight slots. 4793490
        // (0x492492) means all eight are unchanged or static and nothing is forced.
        if ((0x492493 & dirty) == 4793490 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            if (backClickDefault != 0) {
                // The no-op is remembered without a key, so the same instance reaches clickable on
                // each composition.
                restartComposer.startReplaceableGroup(341487722);
                Object noOpValue = restartComposer.rememberedValue();
                if (noOpValue == Composer.Companion.getEmpty()) {
                    noOpValue = (Function0) () -> noOp();
                    restartComposer.updateRememberedValue(noOpValue);
                }
                backClick = (Function0) noOpValue;
                restartComposer.endReplaceableGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-30487814, dirty, -1,
                        "com.example.app.module.lms.ui.view.player.PlayerControllerUI (PlayerControllerUI.kt:74)");
            }
            Modifier.Companion modifierCompanion = Modifier.Companion;
            // Root Box aligned top-start. Each AnimatedVisibility below places itself inside it
            // through boxScope.align.
            Modifier boxModifier = modifierCompanion.then(modifier);
            Alignment.Companion alignment = Alignment.Companion;
            MeasurePolicy boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getTopStart(), false);
            int boxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap boxLocalMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier boxMaterialized = ComposedModifierKt.materializeModifier(restartComposer, boxModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 boxFactory = node.getConstructor();
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(boxFactory);
            } else {
                restartComposer.useNode();
            }
            Composer boxUpdater = Updater.constructor(restartComposer);
            Updater.set(boxUpdater, boxPolicy, node.getSetMeasurePolicy());
            Updater.set(boxUpdater, boxLocalMap, node.getSetResolvedCompositionLocals());
            Function2 boxSetKeyHash = node.getSetCompositeKeyHash();
            if (boxUpdater.getInserting() || !Intrinsics.areEqual(boxUpdater.rememberedValue(), boxKeyHash)) {
                boxUpdater.updateRememberedValue(boxKeyHash);
                boxUpdater.apply(boxKeyHash, boxSetKeyHash);
            }
            Updater.set(boxUpdater, boxMaterialized, node.getSetModifier());
            BoxScope boxScope = BoxScopeInstance.INSTANCE;
            Brush.Companion brushCompanion = Brush.Companion;
            Color.Companion colorCompanion = Color.Companion;
            // The top gradient runs from a copy of one color at alpha 0.5 to a second color. The
            // bottom gradient uses the same two colors in reverse order, so each bar's half-alpha
            // end lies at the outer screen edge.
            Brush topGradient = Brush.Companion.verticalGradient$default(brushCompanion,
                    CollectionsKt.listOf(new Color[]{
                            Color.box(Color.copy$default(colorCompanion.a(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null)),
                            Color.box(colorCompanion.g())}), 0.0F, 0.0F, 0, 14, null);
            Color bottomStart = Color.box(colorCompanion.g());
            Color bottomEnd = Color.box(Color.copy$default(colorCompanion.a(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null));
            Color[] bottomColors = new Color[2];
            bottomColors[0] = bottomStart;
            bottomColors[1] = bottomEnd;
            Brush bottomGradient = Brush.Companion.verticalGradient$default(brushCompanion,
                    CollectionsKt.listOf(bottomColors), 0.0F, 0.0F, 0, 14, null);
            // Reading showController here subscribes this restart scope, so changing the state
            // recomposes PlayerController and animates all three regions.
            boolean topVisible = (Boolean) showController.getValue();
            Brush topBackground = topGradient;
            EnterTransition topFadeIn = EnterExitTransitionKt.fadeIn$default(null, 0.0F, 3, null);
            // The offset lambdas capture nothing and are remembered once. The top bar enters from
            // half its height above and leaves the same way.
            restartComposer.startReplaceableGroup(-1639171790);
            Object topInValue = restartComposer.rememberedValue();
            Composer.Companion composerCompanion = Composer.Companion;
            if (topInValue == composerCompanion.getEmpty()) {
                topInValue = (Function1) height -> slideInFromTopOffset((Integer) height);
                restartComposer.updateRememberedValue(topInValue);
            }
            Function1 topInOffset = (Function1) topInValue;
            restartComposer.endReplaceableGroup();
            EnterTransition topEnter = topFadeIn.plus(EnterExitTransitionKt.slideInVertically$default(null, topInOffset,
                    1, null));
            ExitTransition topFadeOut = EnterExitTransitionKt.fadeOut$default(null, 0.0F, 3, null);
            restartComposer.startReplaceableGroup(-1639169774);
            Object topOutValue = restartComposer.rememberedValue();
            if (topOutValue == composerCompanion.getEmpty()) {
                topOutValue = (Function1) height -> slideOutToTopOffset((Integer) height);
                restartComposer.updateRememberedValue(topOutValue);
            }
            Function1 topOutOffset = (Function1) topOutValue;
            restartComposer.endReplaceableGroup();
            ExitTransition topExit = topFadeOut.plus(EnterExitTransitionKt.slideOutVertically$default(null,
                    topOutOffset, 1, null));
            Modifier topModifier = boxScope.align(modifierCompanion, alignment.l());
            // Captured by the top-bar lambda. When the default applies, it is the remembered
            // no-op.
            Function0 backClickAction = backClick;
            // Top bar: optional back button and optional speed control.
            AnimatedVisibilityKt.AnimatedVisibility(topVisible, topModifier, topEnter, topExit, null,
                    ComposableLambdaKt.rememberComposableLambda(657670488, true, new Function3() {
                // Top-bar content: a full-width row with the top gradient and 14 dp padding. The
                // back button sits at the start, a weighted spacer follows, and the speed chip
                // comes last when enabled.
                public final void content(AnimatedVisibilityScope $this$AnimatedVisibility, Composer contentComposer,
                        int contentChanged) {
                    Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(657670488, contentChanged, -1,
                                "com.example.app.module.lms.ui.view.player.PlayerControllerUI.<anonymous>.<anonymous> (PlayerControllerUI.kt:87)");
                    }
                    Modifier.Companion companion = Modifier.Companion;
                    Modifier barModifier = PaddingKt.padding(BackgroundKt.background$default(
                            SizeKt.fillMaxWidth$default(companion, 0.0F, 1, null), topBackground, null, 0.0F, 6, null),
                            Dp.dp(14));
                    Alignment.Companion barAlignment = Alignment.Companion;
                    Alignment.Vertical centerVertically = barAlignment.getCenterVertically();
                    boolean backVisible = showBackButton;
                    Function0 onBack = backClickAction;
                    boolean speedVisible = showSpeedControl;
                    ForwardingExoPlayer barPlayer = player;
                    MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), centerVertically,
                            contentComposer, 48);
                    int rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(contentComposer, 0);
                    CompositionLocalMap rowLocalMap = contentComposer.getCurrentCompositionLocalMap();
                    Modifier rowMaterialized = ComposedModifierKt.materializeModifier(contentComposer, barModifier);
                    ComposeUiNode.Companion rowNode = ComposeUiNode.Companion;
                    Function0 rowFactory = rowNode.getConstructor();
                    if (!Objects.nonNull(contentComposer.getApplier())) {
                        ComposablesKt.invalidApplier();
                    }
                    contentComposer.startReusableNode();
                    if (contentComposer.getInserting()) {
                        contentComposer.createNode(rowFactory);
                    } else {
                        contentComposer.useNode();
                    }
                    Composer rowUpdater = Updater.constructor(contentComposer);
                    Updater.set(rowUpdater, rowPolicy, rowNode.getSetMeasurePolicy());
                    Updater.set(rowUpdater, rowLocalMap, rowNode.getSetResolvedCompositionLocals());
                    Function2 rowSetKeyHash = rowNode.getSetCompositeKeyHash();
                    if (rowUpdater.getInserting() || !Intrinsics.areEqual(rowUpdater.rememberedValue(), rowKeyHash)) {
                        rowUpdater.updateRememberedValue(rowKeyHash);
                        rowUpdater.apply(rowKeyHash, rowSetKeyHash);
                    }
                    Updater.set(rowUpdater, rowMaterialized, rowNode.getSetModifier());
                    RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
                    RoundedCornerShape backShape = RoundedCornerShapeKt.RoundedCornerShape(Dp.dp(4));
                    // The conditional back button gets its own replaceable group, so toggling
                    // showBackButton inserts or removes only this part of the slot table.
                    contentComposer.startReplaceableGroup(-1727476457);
                    if (backVisible) {
                        Modifier backSize = SizeKt.size(companion, Dp.dp(18));
                        float borderWidth = Dp.dp((float) 0.8);
                        MaterialTheme theme = MaterialTheme.INSTANCE;
                        int themeStable = MaterialTheme.$stable;
                        // An 18 dp box with a 0.8 dp border and 4 dp corners holding a 16 dp icon.
                        // A click runs onBack, which is either the caller's callback or the no-op.
                        Modifier backModifier = ClickableKt.clickable$default(ClipKt.clip(BorderKt.border(backSize,
                                borderWidth, theme.getColorScheme(contentComposer, themeStable).o(), backShape),
                                backShape), false, null, null, onBack, 7, null);
                        MeasurePolicy backPolicy = BoxKt.maybeCachedBoxMeasurePolicy(barAlignment.getCenter(), false);
                        int backKeyHash = ComposablesKt.getCurrentCompositeKeyHash(contentComposer, 0);
                        CompositionLocalMap backLocalMap = contentComposer.getCurrentCompositionLocalMap();
                        Modifier backMaterialized = ComposedModifierKt.materializeModifier(contentComposer,
                                backModifier);
                        Function0 backFactory = rowNode.getConstructor();
                        if (!Objects.nonNull(contentComposer.getApplier())) {
                            ComposablesKt.invalidApplier();
                        }
                        contentComposer.startReusableNode();
                        if (contentComposer.getInserting()) {
                            contentComposer.createNode(backFactory);
                        } else {
                            contentComposer.useNode();
                        }
                        Composer backUpdater = Updater.constructor(contentComposer);
                        Updater.set(backUpdater, backPolicy, rowNode.getSetMeasurePolicy());
                        Updater.set(backUpdater, backLocalMap, rowNode.getSetResolvedCompositionLocals());
                        Function2 backSetKeyHash = rowNode.getSetCompositeKeyHash();
                        if (backUpdater.getInserting()
                                || !Intrinsics.areEqual(backUpdater.rememberedValue(), backKeyHash)) {
                            backUpdater.updateRememberedValue(backKeyHash);
                            backUpdater.apply(backKeyHash, backSetKeyHash);
                        }
                        Updater.set(backUpdater, backMaterialized, rowNode.getSetModifier());
                        BoxScopeInstance backScope = BoxScopeInstance.INSTANCE;
                        Painter backIcon = PainterResources_androidKt.painterResource(R.drawable.ic_back,
                                contentComposer, 0);
                        long backTint = theme.getColorScheme(contentComposer, themeStable).o();
                        IconKt.Icon(backIcon, null, SizeKt.size(companion, Dp.dp(16)), backTint, contentComposer, 432,
                                0);
                        contentComposer.endNode();
                    }
                    contentComposer.endReplaceableGroup();
                    SpacerKt.Spacer(RowScope.weight$default(rowScope, companion, 1.0F, false, 2, null),
                            contentComposer, 0);
                    contentComposer.startReplaceableGroup(-1727450632);
                    if (speedVisible) {
                        // The speed chip is composed under a left-to-right layout direction and a
                        // content color taken from the color scheme, so its own layout does not
                        // mirror in right-to-left locales.
                        CompositionLocalKt.CompositionLocalProvider(new ProvidedValue[]{
                                CompositionLocalsKt.getLocalLayoutDirection().provides(LayoutDirection.Ltr),
                                ContentColorKt.getLocalContentColor().provides(Color.box(MaterialTheme.INSTANCE
                                        .getColorScheme(contentComposer, MaterialTheme.$stable).o()))},
                                ComposableLambdaKt.rememberComposableLambda(24360142, true,
                                        new SpeedControlContent(barPlayer), contentComposer, 54),
                                contentComposer, ProvidedValue.$stable | 0x30);
                    }
                    contentComposer.endReplaceableGroup();
                    contentComposer.endNode();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                // Adapts the Function3 call from AnimatedVisibility: it unboxes the changed flags
                // and delegates to content.
                @Override
                public Object invoke(Object scope, Object composerArg, Object changedArg) {
                    content((AnimatedVisibilityScope) scope, (Composer) composerArg, ((Number) changedArg).intValue());
                    return Unit.INSTANCE;
                }
            }, restartComposer, 54), restartComposer, 200064, 16);
            // Unlike the sliding bars, the center buttons fade and scale in and out in place.
            boolean centerVisible = (Boolean) showController.getValue();
            EnterTransition centerEnter = EnterExitTransitionKt.fadeIn$default(null, 0.0F, 3, null)
                    .plus(EnterExitTransitionKt.scaleIn$default(null, 0.0F, 0L, 7, null));
            ExitTransition centerExit = EnterExitTransitionKt.fadeOut$default(null, 0.0F, 3, null)
                    .plus(EnterExitTransitionKt.scaleOut$default(null, 0.0F, 0L, 7, null));
            // Center: rewind, play/pause and forward buttons.
            AnimatedVisibilityKt.AnimatedVisibility(centerVisible, boxScope.align(modifierCompanion,
                    alignment.getCenter()), centerEnter, centerExit, null,
                    ComposableLambdaKt.rememberComposableLambda(441640207, true, new Function3() {
                public final void content(AnimatedVisibilityScope $this$AnimatedVisibility, Composer contentComposer,
                        int contentChanged) {
                    Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(441640207, contentChanged, -1,
                                "com.example.app.module.lms.ui.view.player.PlayerControllerUI.<anonymous>.<anonymous> (PlayerControllerUI.kt:135)");
                    }
                    // PlayControlContent builds the row under a forced left-to-right direction, so
                    // rewind always sits left of forward. It supplies an onPlayPause that reports
                    // TRUE to onChangedUserTouch.
                    CompositionLocalKt.CompositionLocalProvider(new ProvidedValue[]{
                            CompositionLocalsKt.getLocalLayoutDirection().provides(LayoutDirection.Ltr),
                            ContentColorKt.getLocalContentColor().provides(Color.box(MaterialTheme.INSTANCE
                                    .getColorScheme(contentComposer, MaterialTheme.$stable).o()))},
                            ComposableLambdaKt.rememberComposableLambda(-1594308145, true,
                                    new PlayControlContent(player, playState, onChangedUserTouch), contentComposer, 54),
                            contentComposer, ProvidedValue.$stable | 0x30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object scope, Object composerArg, Object changedArg) {
                    content((AnimatedVisibilityScope) scope, (Composer) composerArg, ((Number) changedArg).intValue());
                    return Unit.INSTANCE;
                }
            }, restartComposer, 54), restartComposer, 200064, 16);
            restartComposer.startReplaceableGroup(-1639095822);
            // The seek callback uses the player (bits 0xe000, where 16384 means different) and
            // onChangedUserTouch (bits 0x1c00000, where 8388608 means different). A change in
            // either rebuilds it.
            int playerChanged = (dirty & 0xe000) != 16384
                    && ((dirty & 0x8000) == 0 || !restartComposer.changedInstance(player)) ? 0 : 1;
            int touchDirty = dirty & 0x1c00000;
            int seekChanged = playerChanged | (touchDirty == 8388608 ? 1 : 0);
            Object seekValue = restartComposer.rememberedValue();
            if (seekChanged != 0 || seekValue == composerCompanion.getEmpty()) {
                seekValue = (Function1) fraction -> seekToFraction(player, onChangedUserTouch, (Float) fraction);
                restartComposer.updateRememberedValue(seekValue);
            }
            Function1 onSeek = (Function1) seekValue;
            restartComposer.endReplaceableGroup();
            restartComposer.startReplaceableGroup(-1639090241);
            // The finish callback uses only onChangedUserTouch, so only that slot decides whether
            // it is rebuilt.
            int finishChanged = touchDirty == 8388608 ? 1 : 0;
            Object finishValue = restartComposer.rememberedValue();
            if (finishChanged != 0 || finishValue == composerCompanion.getEmpty()) {
                finishValue = (Function0) () -> finishUserTouch(onChangedUserTouch);
                restartComposer.updateRememberedValue(finishValue);
            }
            Function0 onSeekFinished = (Function0) finishValue;
            restartComposer.endReplaceableGroup();
            boolean bottomVisible = (Boolean) showController.getValue();
            EnterTransition bottomFadeIn = EnterExitTransitionKt.fadeIn$default(null, 0.0F, 3, null);
            // The bottom bar enters from half its height below and leaves downward by the same
            // amount.
            restartComposer.startReplaceableGroup(-1639084559);
            Object bottomInValue = restartComposer.rememberedValue();
            if (bottomInValue == composerCompanion.getEmpty()) {
                bottomInValue = (Function1) height -> slideInFromBottomOffset((Integer) height);
                restartComposer.updateRememberedValue(bottomInValue);
            }
            Function1 bottomInOffset = (Function1) bottomInValue;
            restartComposer.endReplaceableGroup();
            EnterTransition bottomEnter = bottomFadeIn.plus(EnterExitTransitionKt.slideInVertically$default(null,
                    bottomInOffset, 1, null));
            ExitTransition bottomFadeOut = EnterExitTransitionKt.fadeOut$default(null, 0.0F, 3, null);
            restartComposer.startReplaceableGroup(-1639082575);
            Object bottomOutValue = restartComposer.rememberedValue();
            if (bottomOutValue == composerCompanion.getEmpty()) {
                bottomOutValue = (Function1) height -> slideOutToBottomOffset((Integer) height);
                restartComposer.updateRememberedValue(bottomOutValue);
            }
            Function1 bottomOutOffset = (Function1) bottomOutValue;
            restartComposer.endReplaceableGroup();
            ExitTransition bottomExit = bottomFadeOut.plus(EnterExitTransitionKt.slideOutVertically$default(null,
                    bottomOutOffset, 1, null));
            // Bottom bar: time labels and seek slider.
            AnimatedVisibilityKt.AnimatedVisibility(bottomVisible, boxScope.align(modifierCompanion, alignment.b()),
                    bottomEnter, bottomExit, null,
                    ComposableLambdaKt.rememberComposableLambda(1368394960, true, new Function3() {
                public final void content(AnimatedVisibilityScope $this$AnimatedVisibility, Composer contentComposer,
                        int contentChanged) {
                    Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1368394960, contentChanged, -1,
                                "com.example.app.module.lms.ui.view.player.PlayerControllerUI.<anonymous>.<anonymous> (PlayerControllerUI.kt:160)");
                    }
                    // TimeBarContent draws the bottom bar with the reversed gradient. It passes
                    // onSeek as the slider's value-change callback and onSeekFinished as its
                    // finish callback, all under a forced left-to-right direction.
                    CompositionLocalKt.CompositionLocalProvider(new ProvidedValue[]{
                            CompositionLocalsKt.getLocalLayoutDirection().provides(LayoutDirection.Ltr),
                            ContentColorKt.getLocalContentColor().provides(Color.box(MaterialTheme.INSTANCE
                                    .getColorScheme(contentComposer, MaterialTheme.$stable).o()))},
                            ComposableLambdaKt.rememberComposableLambda(-667553392, true,
                                    new TimeBarContent(bottomGradient, playState, onSeek, onSeekFinished),
                                    contentComposer, 54),
                            contentComposer, ProvidedValue.$stable | 0x30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object scope, Object composerArg, Object changedArg) {
                    content((AnimatedVisibilityScope) scope, (Composer) composerArg, ((Number) changedArg).intValue());
                    return Unit.INSTANCE;
                }
            }, restartComposer, 54), restartComposer, 200064, 16);
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            // Keeps the resolved callback in backClick so the restart lambda below captures it.
            // The unchanged defaults bits make the rerun substitute the no-op again.
            backClick = backClickAction;
        }
        // Restart entry: reruns PlayerController with the same arguments when state read in this
        // group changes.
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            Function0 finalBackClick = backClick;
            updateScope.updateScope((composerArg, changedArg) -> restartPlayerController(modifier, showController,
                    showSpeedControl, showBackButton, player, playState, finalBackClick, onChangedUserTouch, changed,
                    defaults, (Composer) composerArg, (Integer) changedArg));
        }
    }

    /**
     * Default back action; it does nothing.
     */
    private static final Unit noOp() {
        return Unit.INSTANCE;
    }

    /**
     * Enter offset for the bottom bar: half its height below, for example 80 px gives 40.
     */
    private static final int slideInFromBottomOffset(int height) {
        return height / 2;
    }

    /**
     * Exit offset for the bottom bar, matching its enter offset.
     */
    private static final int slideOutToBottomOffset(int height) {
        return height / 2;
    }

    /**
     * Enter offset for the top bar: half its height above, matching slideOutToTopOffset.
     */
    private static final int slideInFromTopOffset(int height) {
        return -height / 2;
    }
}

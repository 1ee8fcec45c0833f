/*
 * Renders a tappable playback-speed label and a caption in a centred column, backed by a
 * remembered MutableState of PlaybackParameters. The state is seeded once from the player, then
 * kept current by a PlaybackSpeedListener that a DisposableEffect registers on the player and a
 * ListenerRemover later detaches. A tap runs toggleSpeed, which computes the next speed from the
 * state and sets it on the player. The label changes only when the player reports back through the
 * listener.
 */
package player.ui;

import androidx.compose.foundation.BorderKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.media3.common.PlaybackParameters;

import app.exoplayer.ForwardingExoPlayer;
import app.resources.StepColors;
import app.ui.extensions.NumberFormatExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class SpeedControlUiKt {

  /**
   * $default bit 1 means modifier was omitted and bit 2 that player was; an omitted argument is
   * treated as static in $dirty rather than compared.
   */
  public static final void SpeedControlUI(Modifier modifier, final ForwardingExoPlayer player, Composer _composer, final int $changed, final int $default) {
    int $dirty = $changed;
    Modifier modifier2;
    Composer $composer;
    final Modifier modifier3;
    Intrinsics.checkNotNullParameter(player, "player");
    Composer $composer2 = _composer.startRestartGroup(1208369872);
    if (($default & 1) != 0) {
      $dirty = $changed | 6;
      modifier2 = modifier;
    } else if (($changed & 6) == 0) {
      modifier2 = modifier;
      $dirty = ($composer2.changed(modifier) ? 4 : 2) | $changed;
    } else {
      modifier2 = modifier;
    }
    if (($default & 2) != 0) {
      $dirty |= 48;
    } else if (($changed & 48) == 0) {
      $dirty |= (($changed & 64) == 0 ? $composer2.changed(player) : $composer2.changedInstance(player)) ? 32 : 16;
    }
    // 19 masks the force bit and the unchanged bits of both slots. 18 (2|16) means modifier and
    // player were both unchanged, so the body may be skipped.
    if (($dirty & 19) == 18 && $composer2.getSkipping()) {
      $composer2.skipToGroupEnd();
      $composer = $composer2;
      modifier3 = modifier2;
    } else {
      // An omitted modifier falls back to the plain Modifier.Companion.
      Modifier modifier4 = ($default & 1) != 0 ? Modifier.Companion : modifier2;
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(1208369872, $dirty, -1, "com.example.app.module.lms.ui.view.player.SpeedControlUI (PlayBarUI.kt:36)");
      }
      $composer2.startReplaceGroup(-2116539081);
      Object rememberedValue = $composer2.rememberedValue();
      Composer.Companion companion = Composer.Companion;
      // The state is created only on first composition, seeded with the player's parameters at
      // that moment; later passes, including ones given another player, get the same state object
      // back.
      if (rememberedValue == companion.getEmpty()) {
        Object mutableStateOf$default = SnapshotStateKt.mutableStateOf$default(player.getPlaybackParameters(), null, 2, null);
        $composer2.updateRememberedValue(mutableStateOf$default);
        rememberedValue = mutableStateOf$default;
      }
      MutableState speedState = (MutableState) (rememberedValue);
      $composer2.endReplaceGroup();
      // A new listener object is built on every pass, but the effect below re-runs its
      // registration only when the player key changes. The registered instance may therefore be an
      // older one, but all of them write the same speedState.
      final PlaybackSpeedListener listener = new PlaybackSpeedListener(speedState);
      Alignment.Horizontal centerHorizontally = Alignment.Companion.getCenterHorizontally();
      Arrangement.Vertical top = Arrangement.INSTANCE.getTop();
      // 48 equals 6 << 3, which marks the second argument, the horizontal alignment, as static.
      MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(top, centerHorizontally, $composer2, 48);
      int compoundKeyHash = ComposablesKt.getCurrentCompositeKeyHash($composer2, 0);
      CompositionLocalMap density = $composer2.getCurrentCompositionLocalMap();
      Modifier materialize = ComposedModifierKt.materialize($composer2, modifier4);
      ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
      Function0 constructor = companion2.getConstructor();
      if (!($composer2.getApplier() != null)) {
        ComposablesKt.invalidApplier();
      }
      $composer2.startReusableNode();
      if ($composer2.getInserting()) {
        $composer2.createNode(constructor);
      } else {
        $composer2.useNode();
      }
      Composer nodeComposer = Updater.a($composer2);
      Updater.b(nodeComposer, columnMeasurePolicy, companion2.getSetMeasurePolicy());
      Updater.b(nodeComposer, density, companion2.getSetResolvedCompositionLocals());
      Function2 compositeKeyHash = companion2.getSetCompositeKeyHash();
      // The key hash reaches the node only on insertion or when it differs from the remembered
      // value.
      if (nodeComposer.getInserting() || !Intrinsics.areEqual(nodeComposer.rememberedValue(), Integer.valueOf(compoundKeyHash))) {
        nodeComposer.updateRememberedValue(Integer.valueOf(compoundKeyHash));
        nodeComposer.apply(Integer.valueOf(compoundKeyHash), compositeKeyHash);
      }
      Updater.b(nodeComposer, materialize, companion2.getSetModifier());
      ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
      Modifier modifier5 = modifier4;
      // Reading speedState here subscribes this composition to it, so each listener write
      // recomposes the label: the formatted speed followed by " x".
      String format = NumberFormatExtensionsKt.formatSpeed$default(((PlaybackParameters) speedState.getValue()).speed, 0, 1, null).concat(" x");
      MaterialTheme materialTheme = MaterialTheme.INSTANCE;
      int i = MaterialTheme.$stable;
      TextStyle speedTextStyle = materialTheme.getTypography($composer2, i).b();
      long sp = TextUnitKt.getSp(12);
      Modifier.Companion companion3 = Modifier.Companion;
      Modifier clip = ClipKt.clip(BorderKt.f(companion3, Dp.q(1), materialTheme.getColorScheme($composer2, i).o(), RoundedCornerShapeKt.c(Dp.q(4))), RoundedCornerShapeKt.c(Dp.q(4)));
      $composer2.startReplaceGroup(-991587866);
      // 112 covers the player slot. A value of 32 means the caller reported the player changed;
      // when bit 64 is set, the instance is compared here instead. Either case rebuilds the click
      // lambda so it captures the current player.
      boolean invalid = ($dirty & 112) == 32 || (($dirty & 64) != 0 && $composer2.changedInstance(player));
      Object rememberedValue2 = $composer2.rememberedValue();
      if (invalid || rememberedValue2 == companion.getEmpty()) {
        Function0 function0 = (Function0) () -> {
          return toggleSpeed(speedState, player);
        };
        $composer2.updateRememberedValue(function0);
        rememberedValue2 = function0;
      }
      Function0 onClick = (Function0) rememberedValue2;
      $composer2.endReplaceGroup();
      Modifier clickable = ClickableKt.f(clip, false, null, null, onClick, 7, null);
      TextKt.b(format, PaddingKt.l(clickable, Dp.q(5), Dp.q(2), Dp.q(5), Dp.q(1)), 0L, sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, speedTextStyle, $composer2, 3072, 0, 65524);
      // The caption text comes from the SPEED_LABEL string resource at 10 sp.
      TextKt.b(StringResources_androidKt.stringResource(StepColors.SPEED_LABEL, $composer2, 0), null, 0L, TextUnitKt.getSp(10), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme.getTypography($composer2, i).b(), $composer2, 3072, 0, 65526);
      $composer2.startReplaceGroup(-991568326);
      // Besides the player, the registration lambda is also rebuilt when the listener compares as
      // changed.
      boolean changed = (($dirty & 112) == 32 || (($dirty & 64) != 0 && $composer2.changedInstance(player))) | $composer2.changed(listener);
      Object rememberedValue3 = $composer2.rememberedValue();
      if (changed || rememberedValue3 == companion.getEmpty()) {
        Function1 function1 = (Function1) scope -> {
          return registerListener(player, listener, (DisposableEffectScope) scope);
        };
        $composer2.updateRememberedValue(function1);
        rememberedValue3 = function1;
      }
      Function1 function12 = (Function1) rememberedValue3;
      $composer2.endReplaceGroup();
      // This effect is keyed on the player. The listener is added when this composable enters
      // composition, moved to a new player when the player argument changes, and removed when it
      // leaves.
      EffectsKt.DisposableEffect(player, function12, $composer2, ($dirty >> 3) & 14);
      $composer2.endNode();
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
      $composer = $composer2;
      modifier3 = modifier5;
    }
    // The restart lambda reruns SpeedControlUI with the captured modifier and the original
    // $default mask.
    ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
    if (endRestartGroup != null) {
      endRestartGroup.updateScope((composer, force) -> {
        return SpeedControlUI$lambda$13(modifier3, player, $changed, $default, (Composer) composer, (Integer) force);
      });
    }
  }

  private static final Unit SpeedControlUI$lambda$13(Modifier modifier, ForwardingExoPlayer forwardingExoPlayer, int i, int i2, Composer composer, int i3) {
    // OR-ing in 1 sets the force bit, so the restarted call runs its body instead of skipping.
    SpeedControlUI(modifier, forwardingExoPlayer, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
    return Unit.INSTANCE;
  }

  // Cycles the speed 1x -> 1.5x -> 2x -> 1x; any other speed goes back to 1x.
  private static final Unit toggleSpeed(MutableState speedState$delegate, ForwardingExoPlayer player$delegate) {
    // The current speed is read from speedState, not queried from the player, so it is whatever
    // the listener last stored or the seeded value.
    float speed = ((PlaybackParameters) speedState$delegate.getValue()).speed;
    // The comparisons use exact floats. 1.5 and 2.0 are exact in binary, so 1.5 yields 2.0 and 2.0
    // yields 1.0, while 1.25 or 0.5 falls to 1.0.
    var f = speed != 1.0f ? speed == 1.5f ? 2.0f : 1.0f : 1.5f;
    // withSpeed keeps the stored pitch. speedState is not written here, so the label waits for
    // onPlaybackParametersChanged.
    player$delegate.setPlaybackParameters(((PlaybackParameters) speedState$delegate.getValue()).withSpeed(f));
    return Unit.INSTANCE;
  }

  private static final DisposableEffectResult registerListener(ForwardingExoPlayer player$delegate, PlaybackSpeedListener listener$delegate, DisposableEffectScope $this$DisposableEffect) {
    Intrinsics.checkNotNullParameter($this$DisposableEffect, "$this$DisposableEffect");
    // The same player and listener are stored in the ListenerRemover, so its dispose detaches
    // exactly the pair registered here.
    player$delegate.addPlaybackSpeedListener(listener$delegate);
    return new ListenerRemover(player$delegate, listener$delegate);
  }
}

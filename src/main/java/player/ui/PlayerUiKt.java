/*
 * Composes a centred Box and hands its content to a caller-supplied controller lambda, after
 * binding a remembered PlayerLoader to the given player and the current lifecycle owner. Change
 * flags decide whether the body can be skipped. Otherwise the Box's layout node is created or
 * reused, the loader is bound, and controllerUI draws inside the box scope. A restart lambda is
 * then registered so the runtime can rerun PlayerUI on its own.
 */
package player.ui;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.lifecycle.LifecycleOwner;

import app.exoplayer.ForwardingExoPlayer;
import app.player.compose.PlayerBinder;
import app.player.compose.PlayerLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public abstract class PlayerUiKt {
    public static final void PlayerUI(Modifier modifier, final ForwardingExoPlayer player, final Function4 controllerUI, Composer _composer, final int $changed) {
        int $dirty;
        Composer $composer;
        Modifier modifier2;
        Intrinsics.checkNotNullParameter(modifier, "modifier");
        Intrinsics.checkNotNullParameter(player, "player");
        Intrinsics.checkNotNullParameter(controllerUI, "controllerUI");
        Composer $composer2 = _composer.startRestartGroup(-2036577300);
        // $changed packs three bits per parameter above a low force bit: modifier in 2/4/8, player
        // in 16/32/64 and controllerUI in 128/256/512. The values 4, 32 and 256 mean changed; 2,
        // 16 and 128 mean unchanged.
        if (($changed & 6) == 0) {
            $dirty = ($composer2.changed(modifier) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        // When bit 64 is set, the player is compared by instance rather than by equality.
        if (($changed & 48) == 0) {
            $dirty |= (($changed & 64) == 0 ? $composer2.changed(player) : $composer2.changedInstance(player)) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= $composer2.changedInstance(controllerUI) ? 256 : 128;
        }
        // 147 masks the force bit plus the "unchanged" bit of each slot. 146 (2|16|128) means all
        // three parameters were reported unchanged and no force was requested, so the body may be
        // skipped if the composer allows.
        if (($dirty & 147) == 146 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
            $composer = $composer2;
            modifier2 = modifier;
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2036577300, $dirty, -1, "com.example.app.module.lms.ui.view.player.PlayerUI (PlayerUI.kt:24)");
            }
            Alignment center = Alignment.Companion.getCenter();
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false);
            int compoundKeyHash = ComposablesKt.getCurrentCompositeKeyHash($composer2, 0);
            CompositionLocalMap density = $composer2.getCurrentCompositionLocalMap();
            Modifier materialize = ComposedModifierKt.materialize($composer2, modifier);
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            // invalidApplier is called when the composer has no applier, because the node below
            // needs one.
            if (!($composer2.getApplier() != null)) {
                ComposablesKt.invalidApplier();
            }
            $composer2.startReusableNode();
            // A new layout node is created on first insertion; on recomposition the existing one
            // is reused.
            if ($composer2.getInserting()) {
                $composer2.createNode(constructor);
            } else {
                $composer2.useNode();
            }
            Composer nodeComposer = Updater.a($composer2);
            Updater.b(nodeComposer, measurePolicy, companion.getSetMeasurePolicy());
            Updater.b(nodeComposer, density, companion.getSetResolvedCompositionLocals());
            Function2 compositeKeyHash = companion.getSetCompositeKeyHash();
            // The key hash is pushed to the node only on insertion or when it differs from the
            // remembered value, so unchanged recompositions skip the setter.
            if (nodeComposer.getInserting() || !Intrinsics.areEqual(nodeComposer.rememberedValue(), Integer.valueOf(compoundKeyHash))) {
                nodeComposer.updateRememberedValue(Integer.valueOf(compoundKeyHash));
                nodeComposer.apply(Integer.valueOf(compoundKeyHash), compositeKeyHash);
            }
            Updater.b(nodeComposer, materialize, companion.getSetModifier());
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            LifecycleOwner lifecycleOwner = (LifecycleOwner) $composer2.consume(H2.a_2.a());
            PlayerLoader playState = PlayerBinder.rememberPlayState($composer2, 0);
            // bindPlayState runs on every execution of this body, before controllerUI reads the
            // loader.
            PlayerBinder.bindPlayState(player, lifecycleOwner, playState);
            // 6 marks the box-scope slot as static, PlayerLoader.$stable << 3 fills the loader's
            // slot, and the 896 mask copies controllerUI's own bits from $dirty.
            controllerUI.invoke(boxScopeInstance, playState, $composer2, PlayerLoader.$stable << 3 | 6 | ($dirty & 896));
            // endNode closes the node opened by startReusableNode, so everything controllerUI
            // emits lands inside the Box.
            $composer2.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            $composer = $composer2;
            modifier2 = modifier;
        }
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // When the runtime returns a restart scope, this lambda reruns PlayerUI with the
            // captured arguments.
            endRestartGroup.updateScope((composer, i) -> {
                return PlayerUI$lambda$4(modifier2, player, controllerUI, $changed, (Composer) composer, (Integer) i);
            });
        }
    }

    private static final Unit PlayerUI$lambda$4(Modifier modifier, ForwardingExoPlayer player, Function4 controllerUI, int i, Composer composer, int i2) {
        // OR-ing in 1 sets the force bit, so the restarted call is not skipped by the check above.
        PlayerUI(modifier, player, controllerUI, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }
}

/*
 * Keeps a PlayersPool in composer slots and ties its release to a DisposableEffect keyed on Unit.
 * The effect's result is a PoolDisposer wrapping the same pool. Each of the three composer.V calls
 * has a matching composer.P, with the outer pair around the two inner ones.
 */
package player.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.EffectsKt;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public abstract class PlayersPoolKt {
    public static final PlayersPool rememberPlayersPool(Composer composer, int i) {
        composer.V(1133346028);
        if (ComposerKt.H()) {
            ComposerKt.P(1133346028, i, -1, "com.example.learning.module.lms.ui.view.player.rememberPlayersPool (PlayersPool.kt:43)");
        }

        composer.V(-1686581116);
        Object cached = composer.D();
        Composer.Companion companion = Composer.Companion;
        // A new pool is built and stored with composer.u only when composer.D() returns the
        // Composer.Companion.a() object; any other value is cast to PlayersPool and used.
        if (cached == companion.a()) {
            cached = new PlayersPool();
            composer.u(cached);
        }
        PlayersPool players = (PlayersPool) cached;
        composer.P();

        Unit unit = Unit.INSTANCE;
        composer.V(-1686579308);
        boolean changed = composer.F(players);
        Object effect = composer.D();
        // The effect lambda is rebuilt when composer.F(players) is true or its slot holds
        // Composer.Companion.a(); otherwise the stored Function1 is used again.
        if (changed || effect == companion.a()) {
            effect = (Function1) (scope -> createDisposer(players, (DisposableEffectScope) scope));
            composer.u(effect);
        }
        Function1 function = (Function1) effect;
        composer.P();

        // Releases every pooled player once the pool leaves the composition.
        EffectsKt.c(unit, function, composer, 6);

        if (ComposerKt.H()) {
            ComposerKt.O();
        }

        composer.P();

        return players;
    }

    /**
     * The scope is only checked, and the result wraps the same pool that was passed in.
     */
    private static final DisposableEffectResult createDisposer(PlayersPool players, DisposableEffectScope $this$DisposableEffect) {
        Intrinsics.i($this$DisposableEffect, "$this$DisposableEffect");
        return new PoolDisposer(players);
    }
}

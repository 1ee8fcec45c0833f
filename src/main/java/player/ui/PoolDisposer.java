/*
 * Holds one PlayersPool so that dispose can call its releaseAll.
 */
package player.ui;

import androidx.compose.runtime.DisposableEffectResult;

public final class PoolDisposer implements DisposableEffectResult {
    final PlayersPool players;

    public PoolDisposer(PlayersPool players) {
        this.players = players;
    }

    @Override
    public void dispose() {
        this.players.releaseAll();
    }
}

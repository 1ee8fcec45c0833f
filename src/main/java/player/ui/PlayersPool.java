/*
 * Maps each media URL to a ForwardingExoPlayer and a PlayerLoader, kept in two HashMaps.
 * getOrCreatePlayer fills both maps, while getPlayer and getLoader only read and return null for
 * an unknown URL. releaseAll stops and releases every player, then empties both maps, after which
 * the pool can be filled again.
 */
package player.ui;

import app.exoplayer.ForwardingExoPlayer;

import app.player.compose.PlayerLoader;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Keeps one player and one loader per media URL so they survive recomposition.
 */
public final class PlayersPool {
    private final HashMap<String, ForwardingExoPlayer> players = new HashMap<>();
    private final HashMap<String, PlayerLoader> loaders = new HashMap<>();

    public final ForwardingExoPlayer getPlayer(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        return (ForwardingExoPlayer) this.players.get(url);
    }

    public final ForwardingExoPlayer getOrCreatePlayer(String url, Function0 generatePlayer) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(generatePlayer, "generatePlayer");

        ForwardingExoPlayer orDefault = this.players.get(url);
        // generatePlayer runs only for a URL with no stored player, and a loader already present
        // for that URL is kept rather than replaced.
        if (orDefault == null) {
            orDefault = (ForwardingExoPlayer) generatePlayer.invoke();
            if (this.loaders.get(url) == null)
                this.loaders.put(url, new PlayerLoader());
            this.players.put(url, orDefault);
        }

        return orDefault;
    }

    public final PlayerLoader getLoader(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        return (PlayerLoader) this.loaders.get(url);
    }

    public final void releaseAll() {
        // Each player is stopped before it is released; the loaders are only dropped by clear,
        // with no call made on them.
        for (Map.Entry<String, ForwardingExoPlayer> entry : this.players.entrySet()) {
            ((ForwardingExoPlayer) entry.getValue()).stop();
            ((ForwardingExoPlayer) entry.getValue()).release();
        }
        this.players.clear();
        this.loaders.clear();
    }
}

/*
 * Undoes a listener registration when a Compose disposable effect ends: dispose detaches the
 * stored PlaybackSpeedListener from the stored player through removeListener.
 */
package player.ui;

import androidx.compose.runtime.DisposableEffectResult;

import app.exoplayer.ForwardingExoPlayer;

public final class ListenerRemover implements DisposableEffectResult {
    final ForwardingExoPlayer player;
    final PlaybackSpeedListener listener;

    public ListenerRemover(ForwardingExoPlayer player, PlaybackSpeedListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        player.removeListener(listener);
    }
}

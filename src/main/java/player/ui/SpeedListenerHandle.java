/*
 * DisposableEffect result for the speed chip. dispose removes the listener that
 * registerSpeedListener added when the player key changes or the chip leaves composition.
 */
package player.ui;

import androidx.compose.runtime.DisposableEffectResult;

import app.exoplayer.ForwardingExoPlayer;

public final class SpeedListenerHandle implements DisposableEffectResult {
    final ForwardingExoPlayer val$player;
    final PlayerSpeedListener val$speedListener;

    public SpeedListenerHandle(ForwardingExoPlayer forwardingExoPlayer, PlayerSpeedListener playerSpeedListener) {
        this.val$player = forwardingExoPlayer;
        this.val$speedListener = playerSpeedListener;
    }

    @Override
    public void dispose() {
        this.val$player.removePlayerListener(this.val$speedListener);
    }
}

/*
 * Player listener that copies each playback-parameter change into the speed chip's Compose state,
 * so the label shown by renderSpeedControl recomposes.
 */
package player.ui;

import androidx.compose.runtime.MutableState;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerSpeedListener implements Player.Listener {
    final MutableState val$speedState;

    PlayerSpeedListener(MutableState mutableState) {
        this.val$speedState = mutableState;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // A null here throws before the state is written, so the state never receives a null from
        // this listener.
        Intrinsics.checkNotNullParameter(playbackParameters, "playbackParameters");
        this.val$speedState.setValue(playbackParameters);
    }
}

/*
 * Holds a compose MutableState and, on each playback-parameter callback from a Media3 player,
 * writes the whole PlaybackParameters object into it.
 */
package player.ui;

import androidx.compose.runtime.MutableState;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;

import kotlin.jvm.internal.Intrinsics;

// Mirrors the player's playback parameters into the compose state.
public final class PlaybackSpeedListener implements Player.Listener {
    final MutableState speedState;

    PlaybackSpeedListener(MutableState speedState) {
        this.speedState = speedState;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Intrinsics.checkNotNullParameter(playbackParameters, "playbackParameters");
        // Storing the whole object, not only the speed, lets toggleSpeed derive new parameters
        // from it with pitch unchanged.
        speedState.setValue(playbackParameters);
    }
}

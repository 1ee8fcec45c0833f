/*
 * Final player that adds nothing to ForwardingExoPlayer; it passes its ExoPlayer.Builder straight
 * to the superclass.
 */
package app.exoplayer;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class BasicExoPlayer extends ForwardingExoPlayer {
    public BasicExoPlayer(ExoPlayer.Builder builder) {
        super(builder);
        // A null builder throws NullPointerException naming "builder", but only after the
        // superclass constructor has run.
        Intrinsics.checkNotNullParameter(builder, "builder");
    }
}

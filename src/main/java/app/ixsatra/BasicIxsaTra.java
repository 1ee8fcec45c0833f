package app.ixsatra;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;

/**
 * No behaviour of its own; all setup comes from the builder.
 */
public final class BasicIxsaTra extends ForwardingExoPlayer {
    public BasicIxsaTra(ExoPlayer.Builder builder) {
        super(builder);
        Intrinsics.checkNotNullParameter(builder, "builder");
    }
}

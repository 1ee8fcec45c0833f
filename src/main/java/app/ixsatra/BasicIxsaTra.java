package app.ixsatra;

import androidx.media3.exoplayer.ExoPlayer;

import fg.t_2;

/**
 * No behaviour of its own; all setup comes from the builder.
 */
public final class BasicIxsaTra extends ForwardingExoPlayer {
    public BasicIxsaTra(ExoPlayer.Builder builder) {
        super(builder);
        t_2.i(builder, "builder");
    }
}

// Stand-in for androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist (media3-exoplayer-hls not served),
// written from the app's calls: the tags and variants (each with its format) of an HLS multivariant playlist.
package androidx.media3.exoplayer.hls.playlist;

import androidx.media3.common.Format;
import java.util.List;

public final class HlsMultivariantPlaylist {
    public final List<String> tags;
    public final List<Variant> variants;

    public HlsMultivariantPlaylist(List<String> tags, List<Variant> variants) {
        this.tags = tags;
        this.variants = variants;
    }

    public static final class Variant {
        public final Format format;

        public Variant(Format format) {
            this.format = format;
        }
    }
}

// Stand-in for androidx.media3.exoplayer.hls.HlsManifest (media3-exoplayer-hls not served), written from the app's
// calls: the manifest a timeline carries for an HLS stream, holding its multivariant playlist. The stand-in
// HlsMediaSource plays streams progressively, so no timeline carries one.
package androidx.media3.exoplayer.hls;

import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;

public final class HlsManifest {
    public final HlsMultivariantPlaylist multivariantPlaylist;

    public HlsManifest(HlsMultivariantPlaylist multivariantPlaylist) {
        this.multivariantPlaylist = multivariantPlaylist;
    }
}

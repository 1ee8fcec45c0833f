package app.ixsatra;

import N2.E_2;
import N2.K_2;
import N2.M_2;
import N2.Q_2;
import N2.S_2;
import N2.T_2;
import N2.i0_2;
import N2.m0_2;
import N2.s0_2;

import Pf.o_2;
import Pf.p_2;

import T2.r;

import Z2.A_2;

import android.content.Context;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.HlsMediaSource;

import app.player2.PlayerPrefs;

import kotlin.jvm.internal.Intrinsics;

import h3.B_2;
import h3.y_2;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.Logger;

/**
 * Wraps an ExoPlayer built from the given builder. When restoreSpeed is set, it applies the saved
 * speed in initSpeed and saves every later speed change, so the speed carries over between
 * instances.
 */
public final class HlsSpeedPlayer extends ForwardingExoPlayer {
    public static final int DEFAULT_MODE = 8;
    private final o_2 listener;
    private HlsManifest playlist;
    private final boolean restoreSpeed;
    public static final Companion companion = new Companion();

    /**
     * Uses the builder's default media source factory. Every public constructor enables
     * pause-at-end-of-media-items, so playback stops after each item instead of moving on to the
     * next one.
     */
    public HlsSpeedPlayer(Context context, boolean restoreSpeed) {
        this(restoreSpeed, new ExoPlayer.Builder(context).setPauseAtEndOfMediaItems(true));
    }

    /**
     * Every item is played through an HlsMediaSource built on the given data source factory.
     */
    public HlsSpeedPlayer(Context context, AesDataSource.AesDataSourceFactory mediaFactory, boolean restoreSpeed) {
        this(restoreSpeed, new ExoPlayer.Builder(context).setMediaSourceFactory(new HlsMediaSource.Factory(mediaFactory)).setPauseAtEndOfMediaItems(true));
    }

    /**
     * Builds the AES data source factory from key, iv and header, then uses the HLS constructor
     * above.
     */
    public HlsSpeedPlayer(Context context, byte[] key, String iv, Map header, boolean restoreSpeed) {
        this(context, companion.buildMediaFactory(key, iv, header), restoreSpeed);
    }

    /**
     * Holds the last HLS manifest seen. It stays null until a timeline change brings one.
     */
    public final HlsManifest getPlaylist() {
        return this.playlist;
    }

    public final void setPlaylist(HlsManifest playlist) {
        this.playlist = playlist;
    }

    /**
     * super runs first, so the saved speed replaces whatever speed the base class sets.
     */
    @Override
    public void initSpeed() {
        super.initSpeed();
        if (this.restoreSpeed) {
            final float playbackSpeed = PlayerPrefs.INSTANCE.getPlaybackSpeed();
            Logger.appLogging.log("initing player speed with saved speed:" + playbackSpeed);
            // Exact float comparison. If the current value already equals the saved speed, no set
            // is made. Restoring a speed also never writes it back, because p2 skips values equal
            // to the stored one.
            if (getPlaybackParameters().a == playbackSpeed) {
                return;
            }
            setPlaybackParameters(getPlaybackParameters().d(playbackSpeed));
        }
    }

    /**
     * All public constructors end here. restoreSpeed is assigned before the listener is added, so
     * p2 and initSpeed always read the final value.
     */
    public HlsSpeedPlayer(boolean restoreSpeed, ExoPlayer.Builder builder) {
        super(builder);
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.restoreSpeed = restoreSpeed;
        // One PlayerListener per player, registered once here and never removed.
        this.listener = p_2.b(() -> new PlayerListener());
        addListener(getListener());
    }

    private final PlayerListener getListener() {
        return (PlayerListener) this.listener.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The header map goes to r.b_2 and key and iv go to the factory unchanged. Nothing is
         * checked here.
         */
        private final AesDataSource.AesDataSourceFactory buildMediaFactory(byte[] key, String iv, Map header) {
            return new AesDataSource.AesDataSourceFactory(new r.b_2().c(header), key, iv);
        }

        /**
         * The result depends only on the error's f field equalling 1002.
         */
        public final boolean isBehindLiveWindow(Q_2 e) {
            Intrinsics.checkNotNullParameter(e, "e");
            return e.f == 1002;
        }
    }

    /**
     * Only O0, a2, k1 and p2 have behaviour of their own. Every other override passes its
     * arguments unchanged to the matching Y2.b_2 method, together with this listener.
     */
    private final class PlayerListener implements Y2.c_2 {
        public PlayerListener() {
        }

        @Override
        public void A2(Y2.c_2.a_2 eventTime, y_2 loadEventInfo, B_2 mediaLoadData) {
            Y2.b_2.H(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void B1(Y2.c_2.a_2 eventTime, X2.b_2 decoderCounters) {
            Y2.b_2.s0(this, eventTime, decoderCounters);
        }

        @Override
        public void C1(Y2.c_2.a_2 eventTime, int i, int i2, int i3, float f) {
            Y2.b_2.w0(this, eventTime, i, i2, i3, f);
        }

        @Override
        public void D1(Y2.c_2.a_2 eventTime, A_2.a_2 audioTrackConfig) {
            Y2.b_2.l(this, eventTime, audioTrackConfig);
        }

        @Override
        public void E1(Y2.c_2.a_2 eventTime, E_2 mediaItem, int i) {
            Y2.b_2.N(this, eventTime, mediaItem, i);
        }

        @Override
        public void F1(Y2.c_2.a_2 eventTime, y_2 loadEventInfo, B_2 mediaLoadData) {
            Y2.b_2.J(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void G1(Y2.c_2.a_2 eventTime, M_2 metadata) {
            Y2.b_2.P(this, eventTime, metadata);
        }

        @Override
        public void H1(Y2.c_2.a_2 eventTime, long j) {
            Y2.b_2.e0(this, eventTime, j);
        }

        @Override
        public void I1(Y2.c_2.a_2 eventTime, P2.d_2 cueGroup) {
            Y2.b_2.q(this, eventTime, cueGroup);
        }

        @Override
        public void J1(Y2.c_2.a_2 eventTime, K_2 mediaMetadata) {
            Y2.b_2.Y(this, eventTime, mediaMetadata);
        }

        @Override
        public void K1(Y2.c_2.a_2 eventTime, N2.p_2 deviceInfo) {
            Y2.b_2.s(this, eventTime, deviceInfo);
        }

        @Override
        public void N1(Y2.c_2.a_2 eventTime, List list) {
            Y2.b_2.r(this, eventTime, list);
        }

        /**
         * Called on a timeline change. The cached playlist is replaced only when j1 yields an
         * HlsManifest. Any other result, null included, keeps the previous one, so the log can
         * show a playlist from an earlier item.
         */
        @Override
        public void O0(Y2.c_2.a_2 eventTime, int i) {
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            Object j1 = HlsSpeedPlayer.this.j1();
            HlsManifest manifest = j1 instanceof HlsManifest ? (HlsManifest) j1 : null;
            if (manifest != null) {
                HlsSpeedPlayer.this.setPlaylist(manifest);
            }
            HlsManifest playlist = HlsSpeedPlayer.this.getPlaylist();
            if (playlist != null) {
                // Each tag is cast to String and each variant to c3.g_2.b_2. An element of another
                // type throws ClassCastException here.
                Iterable tags = playlist.multivariantPlaylist.tags;
                Intrinsics.checkNotNullExpressionValue(tags, "tags");
                Iterator it = tags.iterator();
                while (it.hasNext()) {
                    Logger.appLogging.log("tag:" + ((String) it.next()));
                }
                // Logs one line per variant with its format height plus "p". For example, a height
                // of 720 logs "variant:720p".
                Iterable variants = playlist.multivariantPlaylist.variants;
                Intrinsics.checkNotNullExpressionValue(variants, "variants");
                Iterator it2 = variants.iterator();
                while (it2.hasNext()) {
                    Logger.appLogging.log("variant:" + ((androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist.Variant) it2.next()).format.height + "p");
                }
            }
        }

        @Override
        public void O1(Y2.c_2.a_2 eventTime, Exception exc) {
            Y2.b_2.k(this, eventTime, exc);
        }

        @Override
        public void P0(Y2.c_2.a_2 eventTime, long j) {
            Y2.b_2.f0(this, eventTime, j);
        }

        @Override
        public void P1(Y2.c_2.a_2 eventTime, boolean z) {
            Y2.b_2.i0(this, eventTime, z);
        }

        @Override
        public void Q1(Y2.c_2.a_2 eventTime, Exception exc) {
            Y2.b_2.b(this, eventTime, exc);
        }

        @Override
        public void R0(Y2.c_2.a_2 eventTime, N2.c_2 audioAttributes) {
            Y2.b_2.a(this, eventTime, audioAttributes);
        }

        @Override
        public void R1(Y2.c_2.a_2 eventTime, long j) {
            Y2.b_2.i(this, eventTime, j);
        }

        @Override
        public void S0(Y2.c_2.a_2 eventTime, y_2 loadEventInfo, B_2 mediaLoadData, IOException iOException, boolean z) {
            Y2.b_2.I(this, eventTime, loadEventInfo, mediaLoadData, iOException, z);
        }

        @Override
        public void T0(Y2.c_2.a_2 eventTime, int i) {
            Y2.b_2.S(this, eventTime, i);
        }

        @Override
        public void T1(Y2.c_2.a_2 eventTime, long j) {
            Y2.b_2.M(this, eventTime, j);
        }

        @Override
        public void U0(Y2.c_2.a_2 eventTime, boolean z) {
            Y2.b_2.h0(this, eventTime, z);
        }

        @Override
        public void U1(Y2.c_2.a_2 eventTime, y_2 loadEventInfo, B_2 mediaLoadData) {
            Y2.b_2.G(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void V0(Y2.c_2.a_2 eventTime) {
            Y2.b_2.x(this, eventTime);
        }

        @Override
        public void V1(Y2.c_2.a_2 eventTime, Q_2 error) {
            Y2.b_2.V(this, eventTime, error);
        }

        @Override
        public void W(Y2.c_2.a_2 eventTime, s0_2 videoSize) {
            Y2.b_2.x0(this, eventTime, videoSize);
        }

        @Override
        public void W1(Y2.c_2.a_2 eventTime, m0_2 tracks) {
            Y2.b_2.m0(this, eventTime, tracks);
        }

        @Override
        public void X0(Y2.c_2.a_2 eventTime, int i, long j, long j2) {
            Y2.b_2.p(this, eventTime, i, j, j2);
        }

        @Override
        public void X1(Y2.c_2.a_2 eventTime, X2.b_2 decoderCounters) {
            Y2.b_2.t0(this, eventTime, decoderCounters);
        }

        @Override
        public void Y1(Y2.c_2.a_2 eventTime, B_2 mediaLoadData) {
            Y2.b_2.u(this, eventTime, mediaLoadData);
        }

        @Override
        public void Z0(Y2.c_2.a_2 eventTime, Exception exc) {
            Y2.b_2.o0(this, eventTime, exc);
        }

        @Override
        public void Z1(Y2.c_2.a_2 eventTime, Object obj, long j) {
            Y2.b_2.b0(this, eventTime, obj, j);
        }

        /**
         * Only logs the new video format and does not pass the event on to Y2.b_2. Fields the
         * stream leaves unset are logged as they are.
         */
        @Override
        public void a2(Y2.c_2.a_2 eventTime, Format format, X2.c_2 reuseEvaluation) {
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            Intrinsics.checkNotNullParameter(format, "format");
            Logger.appLogging.log("on video format changed bitrate:" + format.bitrate + ", codec:" + format.codecs + ", with:" + format.width + ", height:" + format.height);
        }

        @Override
        public void b1(Y2.c_2.a_2 eventTime, int i) {
            Y2.b_2.d0(this, eventTime, i);
        }

        @Override
        public void b2(Y2.c_2.a_2 eventTime, boolean z) {
            Y2.b_2.F(this, eventTime, z);
        }

        @Override
        public void c2(Y2.c_2.a_2 eventTime) {
            Y2.b_2.B(this, eventTime);
        }

        @Override
        public void d1(Y2.c_2.a_2 eventTime, boolean z) {
            Y2.b_2.L(this, eventTime, z);
        }

        @Override
        public void d2(Y2.c_2.a_2 eventTime, Format format, X2.c_2 reuseEvaluation) {
            Y2.b_2.h(this, eventTime, format, reuseEvaluation);
        }

        @Override
        public void e1(Y2.c_2.a_2 eventTime, int i) {
            Y2.b_2.T(this, eventTime, i);
        }

        @Override
        public void e2(Y2.c_2.a_2 eventTime, int i, boolean z) {
            Y2.b_2.t(this, eventTime, i, z);
        }

        @Override
        public void f2(Y2.c_2.a_2 eventTime, i0_2 trackSelectionParameters) {
            Y2.b_2.l0(this, eventTime, trackSelectionParameters);
        }

        @Override
        public void g1(Y2.c_2.a_2 eventTime, String str) {
            Y2.b_2.r0(this, eventTime, str);
        }

        @Override
        public void g2(T_2 player, Y2.c_2.b_2 events) {
            Y2.b_2.D(this, player, events);
        }

        @Override
        public void h1(Y2.c_2.a_2 eventTime, T_2.b_2 commands) {
            Y2.b_2.o(this, eventTime, commands);
        }

        @Override
        public void i1(Y2.c_2.a_2 eventTime, X2.b_2 decoderCounters) {
            Y2.b_2.g(this, eventTime, decoderCounters);
        }

        @Override
        public void i2(Y2.c_2.a_2 eventTime) {
            Y2.b_2.w(this, eventTime);
        }

        @Override
        public void j2(Y2.c_2.a_2 eventTime, X2.b_2 decoderCounters) {
            Y2.b_2.f(this, eventTime, decoderCounters);
        }

        @Override
        public void k1(Y2.c_2.a_2 eventTime, Q_2 error) {
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            Intrinsics.checkNotNullParameter(error, "error");
            HlsSpeedPlayer.companion.isBehindLiveWindow(error);
        }

        @Override
        public void k2(Y2.c_2.a_2 eventTime) {
            Y2.b_2.v(this, eventTime);
        }

        @Override
        public void l1(Y2.c_2.a_2 eventTime, A_2.a_2 audioTrackConfig) {
            Y2.b_2.m(this, eventTime, audioTrackConfig);
        }

        @Override
        public void l2(Y2.c_2.a_2 eventTime, String str, long j, long j2) {
            Y2.b_2.d(this, eventTime, str, j, j2);
        }

        @Override
        public void m1(Y2.c_2.a_2 eventTime) {
            Y2.b_2.W(this, eventTime);
        }

        @Override
        public void m2(Y2.c_2.a_2 eventTime) {
            Y2.b_2.g0(this, eventTime);
        }

        @Override
        public void n1(Y2.c_2.a_2 eventTime, boolean z) {
            Y2.b_2.E(this, eventTime, z);
        }

        @Override
        public void n2(Y2.c_2.a_2 eventTime, boolean z, int i) {
            Y2.b_2.X(this, eventTime, z, i);
        }

        @Override
        public void o1(Y2.c_2.a_2 eventTime, int i, int i2) {
            Y2.b_2.j0(this, eventTime, i, i2);
        }

        @Override
        public void p1(Y2.c_2.a_2 eventTime, int i) {
            Y2.b_2.j(this, eventTime, i);
        }

        /**
         * Every change is logged. It is saved only when restoreSpeed is set and the value differs
         * from the stored one, so repeated or restored values cause no extra writes.
         */
        @Override
        public void p2(Y2.c_2.a_2 eventTime, S_2 playbackParameters) {
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            Intrinsics.checkNotNullParameter(playbackParameters, "playbackParameters");
            Logger.appLogging.log("on playback parameters changed. playback speed:" + playbackParameters.a);
            if (HlsSpeedPlayer.this.restoreSpeed) {
                float f = playbackParameters.a;
                PlayerPrefs playerPrefs = PlayerPrefs.INSTANCE;
                if (playerPrefs.getPlaybackSpeed() == f) {
                    return;
                }
                playerPrefs.setPlaybackSpeed(f);
            }
        }

        @Override
        public void q1(Y2.c_2.a_2 eventTime, String str, long j) {
            Y2.b_2.p0(this, eventTime, str, j);
        }

        @Override
        public void q2(Y2.c_2.a_2 eventTime, int i) {
            Y2.b_2.Z(this, eventTime, i);
        }

        @Override
        public void r1(Y2.c_2.a_2 eventTime, int i, int i2, boolean z) {
            Y2.b_2.c0(this, eventTime, i, i2, z);
        }

        @Override
        public void r2(Y2.c_2.a_2 eventTime) {
            Y2.b_2.y(this, eventTime);
        }

        @Override
        public void s2(Y2.c_2.a_2 eventTime, String str, long j) {
            Y2.b_2.c(this, eventTime, str, j);
        }

        @Override
        public void t1(Y2.c_2.a_2 eventTime, float f) {
            Y2.b_2.y0(this, eventTime, f);
        }

        @Override
        public void t2(Y2.c_2.a_2 eventTime, int i, long j, long j2) {
            Y2.b_2.n(this, eventTime, i, j, j2);
        }

        @Override
        public void u1(Y2.c_2.a_2 eventTime, String str, long j, long j2) {
            Y2.b_2.q0(this, eventTime, str, j, j2);
        }

        @Override
        public void u2(Y2.c_2.a_2 eventTime, y_2 loadEventInfo, B_2 mediaLoadData, int i) {
            Y2.b_2.K(this, eventTime, loadEventInfo, mediaLoadData, i);
        }

        @Override
        public void v1(Y2.c_2.a_2 eventTime, Exception exc) {
            Y2.b_2.A(this, eventTime, exc);
        }

        @Override
        public void v2(Y2.c_2.a_2 eventTime, boolean z, int i) {
            Y2.b_2.Q(this, eventTime, z, i);
        }

        @Override
        public void w1(Y2.c_2.a_2 eventTime, int i) {
            Y2.b_2.z(this, eventTime, i);
        }

        @Override
        public void w2(Y2.c_2.a_2 eventTime, int i, long j) {
            Y2.b_2.C(this, eventTime, i, j);
        }

        @Override
        public void x2(Y2.c_2.a_2 eventTime, T_2.e_2 oldPosition, T_2.e_2 newPosition, int i) {
            Y2.b_2.a0(this, eventTime, oldPosition, newPosition, i);
        }

        @Override
        public void y1(Y2.c_2.a_2 eventTime, String str) {
            Y2.b_2.e(this, eventTime, str);
        }

        @Override
        public void y2(Y2.c_2.a_2 eventTime, long j, int i) {
            Y2.b_2.u0(this, eventTime, j, i);
        }

        @Override
        public void z1(Y2.c_2.a_2 eventTime, B_2 mediaLoadData) {
            Y2.b_2.n0(this, eventTime, mediaLoadData);
        }

        @Override
        public void z2(Y2.c_2.a_2 eventTime, K_2 mediaMetadata) {
            Y2.b_2.O(this, eventTime, mediaMetadata);
        }
    }
}

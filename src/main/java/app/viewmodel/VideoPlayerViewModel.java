package app.viewmodel;

import N2.E_2;
import N2.K_2;
import N2.M_2;
import N2.S_2;
import N2.T_2;
import N2.c_2;
import N2.d0_2;
import N2.m0_2;
import N2.s0_2;

import P2.d_2;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import app.data2.NetworkMonitor;
import app.ixsatra.AudioDataExoPlayer;
import app.ixsatra.CachedExoPlayer;
import app.ui.extensions.ContextExtensionsKt;
import app.viewmodel2.ProducerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.List;

/**
 * Owns one AudioDataExoPlayer for its whole life. The listener is attached in the constructor and
 * detached before the player is released in onCleared.
 */
public final class VideoPlayerViewModel extends ViewModel {

    /**
     * Every callback except X forwards straight to N2.U with the same arguments. Only X changes
     * player state.
     */
    private final class PlayerEventListener implements T_2.d_2 {
        public PlayerEventListener() {
        }

        @Override
        public void A0(K_2 value) {
            N2.U.n(this, value);
        }

        @Override
        public void B0(K_2 value) {
            N2.U.w(this, value);
        }

        @Override
        public void C(d_2 value) {
            N2.U.d(this, value);
        }

        @Override
        public void C0(boolean z, int i) {
            N2.U.v(this, z, i);
        }

        @Override
        public void D0(long l) {
            N2.U.C(this, l);
        }

        @Override
        public void F0(N2.p_2 value) {
            N2.U.f(this, value);
        }

        @Override
        public void G0(c_2 value) {
            N2.U.a(this, value);
        }

        @Override
        public void H(M_2 value) {
            N2.U.o(this, value);
        }

        @Override
        public void I0(long l) {
            N2.U.l(this, l);
        }

        @Override
        public void J(int i) {
            N2.U.A(this, i);
        }

        @Override
        public void J0(boolean z, int i) {
            N2.U.p(this, z, i);
        }

        @Override
        public void K0(N2.i0_2 value) {
            N2.U.H(this, value);
        }

        @Override
        public void L0(boolean z) {
            N2.U.j(this, z);
        }

        @Override
        public void P(int i) {
            N2.U.s(this, i);
        }

        @Override
        public void R(boolean z) {
            N2.U.k(this, z);
        }

        @Override
        public void S(E_2 value, int i) {
            N2.U.m(this, value, i);
        }

        @Override
        public void U(int i) {
            N2.U.b(this, i);
        }

        /**
         * Only states 3 and 4 act here, and all other states are ignored. On 4, playWhenReady is
         * cleared on this view model's player.
         */
        @Override
        public void X(int playbackState) {
            if (playbackState != 3) {
                if (playbackState == 4) {
                    VideoPlayerViewModel.this.getPlayer().setPlayWhenReady(false);
                    return;
                }
                return;
            }
            // On 3 with playWhenReady set, the shared CachedExoPlayer instance is paused, not this
            // player.
            if (VideoPlayerViewModel.this.getPlayer().isPlayWhenReady()) {
                timber.log.Timber.d("player is ready and play when ready");
                CachedExoPlayer.Companion.getInstance().pause();
            }
        }

        @Override
        public void a(boolean z) {
            N2.U.E(this, z);
        }

        @Override
        public void b0(boolean z) {
            N2.U.D(this, z);
        }

        @Override
        public void d0(int i, boolean z) {
            N2.U.g(this, i, z);
        }

        @Override
        public void e(s0_2 value) {
            N2.U.J(this, value);
        }

        @Override
        public void e0(long l) {
            N2.U.B(this, l);
        }

        @Override
        public void g0() {
            N2.U.z(this);
        }

        @Override
        public void i0(N2.Q_2 value) {
            N2.U.u(this, value);
        }

        @Override
        public void k0(m0_2 value) {
            N2.U.I(this, value);
        }

        @Override
        public void l0(int i, int i1) {
            N2.U.F(this, i, i1);
        }

        @Override
        public void n0(T_2.b_2 value) {
            N2.U.c(this, value);
        }

        @Override
        public void o0(int i) {
            N2.U.x(this, i);
        }

        @Override
        public void p0(N2.Q_2 value) {
            N2.U.t(this, value);
        }

        @Override
        public void q(List list) {
            N2.U.e(this, list);
        }

        @Override
        public void r0(T_2 first, T_2.c_2 second) {
            N2.U.h(this, first, second);
        }

        @Override
        public void s0(T_2.e_2 first, T_2.e_2 second, int i) {
            N2.U.y(this, first, second, i);
        }

        @Override
        public void t0(boolean z) {
            N2.U.i(this, z);
        }

        @Override
        public void u0(d0_2 value, int i) {
            N2.U.G(this, value, i);
        }

        @Override
        public void v0(float f) {
            N2.U.K(this, f);
        }

        @Override
        public void z(S_2 value) {
            N2.U.q(this, value);
        }
    }

    public static final Factory FACTORY = new Factory(null);
    public static final int FLAGS = AudioDataExoPlayer.MAX_BUFFER_MULTIPLIER;
    private final PlayerEventListener listener;

    private final AudioDataExoPlayer player;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private static final VideoPlayerViewModel create() {
            return new VideoPlayerViewModel();
        }

        /**
         * The activity is the scope passed to getViewModel. create takes no arguments, so every
         * instance is built the same way.
         */
        public final VideoPlayerViewModel get(FragmentActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            ProducerFactory factory = new ProducerFactory(() -> create());
            return (VideoPlayerViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(VideoPlayerViewModel.class), factory);
        }
    }

    public VideoPlayerViewModel() {
        PlayerEventListener playerEventListener = new PlayerEventListener();
        this.listener = playerEventListener;
        AudioDataExoPlayer audioDataExoPlayer = new AudioDataExoPlayer(NetworkMonitor.INSTANCE.getDataSourceFactory(), false, 2, null);
        this.player = audioDataExoPlayer;
        // Added only after player is assigned, because X calls getPlayer(). A callback arriving
        // earlier would see a null player.
        audioDataExoPlayer.addListener(playerEventListener);
    }

    @Override
    protected void onCleared() {
        // The listener is removed first, so no X callback can reach the player while it is being
        // stopped and released.
        this.player.removeListener(this.listener);
        this.player.stopAndRelease();
        this.player.release();
        super.onCleared();
    }

    public final AudioDataExoPlayer getPlayer() {
        return this.player;
    }
}

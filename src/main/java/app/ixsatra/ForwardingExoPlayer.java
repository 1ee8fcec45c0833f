package app.ixsatra;

import N2.E_2;
import N2.K_2;
import N2.Q_2;
import N2.S_2;
import N2.T_2;
import N2.d0_2;
import N2.i0_2;
import N2.m0_2;
import N2.p_2;
import N2.s0_2;

import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.exoplayer.ExoPlayer;

import h3.F_2;

import java.io.File;
import java.util.List;

/**
 * Player that forwards every call to an ExoPlayer built from the given builder.
 */
abstract public class ForwardingExoPlayer implements T_2 {

    /**
     * The one ExoPlayer behind every forwarded call and helper. It is built once in the
     * constructor and never replaced, so it stays the target even after release.
     */
    private final ExoPlayer player;

    /**
     * The class is abstract, so only a subclass can be created. A subclass may override any
     * forwarding method, and the helpers below differ in whether they call through this object or
     * straight to the player.
     */
    public ForwardingExoPlayer(ExoPlayer.b_2 builder) {
        this.player = builder.g();
    }

    @Override
    public void A(@Nullable SurfaceView surfaceView) {
        player.A(surfaceView);
    }

    @Override
    public void A0(int i, int i2) {
        player.A0(i, i2);
    }

    @Override
    @NonNull
    public Looper A1() {
        return player.A1();
    }

    @Override
    public void B(int i) {
        player.B(i);
    }

    @Override
    public void B0(int i, int i2, int i3) {
        player.B0(i, i2, i3);
    }

    @Override
    public boolean B2() {
        return player.B2();
    }

    @Override
    public void C(int i, int i2) {
        player.C(i, i2);
    }

    @Override
    public void C0(@NonNull List<E_2> list) {
        player.C0(list);
    }


    public final String getCurrentMediaId(){
        // This reads through this.Q0(), so a subclass override of Q0 changes the result. Null is
        // returned when there is no current item.
        var currentItem = Q0();
        if (currentItem != null){
            return currentItem.a;
        }
        return null;
    }



    @Override
    public void D(@NonNull T_2.d_2 d_2Var) {
        player.D(d_2Var);
    }

    @Override
    public boolean D0() {
        return player.D0();
    }


    public final Uri getCurrentUri(){
        // Unlike getCurrentMediaId, this calls player.Q0() directly and ignores any override of
        // Q0. Null is returned when there is no current item or its b field is null.
        var currentItem = player.Q0();
        if (currentItem != null && currentItem.b != null){
            return currentItem.b.a;
        }
        return null;
    }
    
    @Override
    public void E() {
        player.E();
    }

    @Override
    public void E0(@NonNull K_2 k_2Var) {
        player.E0(k_2Var);
    }

    public void prepareUri(@NonNull Uri uri){
        player.Q(E_2.c(uri));
        // This calls f() on this object rather than on the player, so a subclass override of f
        // runs here. setMediaUri passes the same item to Q but never calls f.
        f();
    }

    @Override
    public void F(boolean z) {
        // Failures are ignored.
        try{
            // Only this call is guarded. Catching Throwable also swallows Errors, and the caller
            // gets no sign that the call failed.
            player.F(z);
        }catch (Throwable t){}
    }

    @Override
    public boolean F0() {
        return player.F0();
    }


    public final void prepareFile(@NonNull File mediaFile){
        Uri uri = Uri.fromFile(mediaFile);
        prepareUri(uri);
    }

    @Override
    public void G() {
        player.G();
    }

    @Override
    public long G0() {
        return player.G0();
    }

    public final void preparePath(@NonNull String mediaPath){
        Uri uri = Uri.parse(mediaPath);
        prepareUri(uri);
    }

    @Override
    public void H(int i) {
        player.H(i);
    }

    @Override
    public void H0(int i) {
        player.H0(i);
    }



    public void prepareMediaItems(@NonNull List<E_2> mediaItems) {
        // The list goes to L0 as given, empty lists included. Then f() runs on this object, so a
        // subclass override of f applies here as it does in prepareUri.
        player.L0(mediaItems);
        f();
    }

    @Override
    @NonNull
    public m0_2 I() {
        return player.I();
    }

    @Override
    public void I0() {
        player.I0();
    }


    public final void setMediaSource(@NonNull F_2 mediaSource){
        // Only forwards the source; unlike the prepare helpers, this never calls f().
        player.h2(mediaSource);
    }


    public final void setMediaUri(@NonNull Uri uri){
        // Same item construction as prepareUri, without the call to f().
        player.Q(E_2.c(uri));
    }

    @Override
    public boolean J() {
        return player.J();
    }

    @Override
    public void J0() {
        player.J0();
    }


    public final void stopAndRelease(){
        // Failures are ignored.
        try {
            // Both calls share one try, so if stop throws, t() is skipped and the failure is never
            // reported.
            player.stop();
            player.t();
        }catch (Throwable t){}
    }


    @Override
    @NonNull
    public P2.d_2 K() {
        return player.K();
    }

    @Override
    @NonNull
    public K_2 K0() {
        return player.K0();
    }

    @Override
    public int L() {
        return player.L();
    }

    @Override
    public void L0(@NonNull List<E_2> list) {
        player.L0(list);
    }

    @Override
    public void L1(@NonNull E_2 e_2) {
        player.L1(e_2);
    }

    @Override
    public void M(boolean z) {
        player.M(z);
    }

    @Override
    public long M0() {
        return player.M0();
    }

    @Override
    @NonNull
    public E_2 M1(int i) {
        return player.M1(i);
    }

    @Override
    public int N() {
        return player.N();
    }

    @Override
    public long N0() {
        return player.N0();
    }

    @Override
    @NonNull
    public d0_2 O() {
        return player.O();
    }

    @Override
    public void P() {
        player.P();
    }

    @Override
    public void Q(@NonNull E_2 e_2) {
        player.Q(e_2);
    }

    @Override
    @Nullable
    public E_2 Q0() {
        return player.Q0();
    }

    @Override
    @NonNull
    public i0_2 R() {
        return player.R();
    }

    @Override
    public void S() {
        player.S();
    }

    @Override
    public void S1(int i, @NonNull E_2 e_2) {
        player.S1(i, e_2);
    }

    @Override
    public void T(@Nullable TextureView textureView) {
        player.T(textureView);
    }

    @Override
    public int U() {
        return player.U();
    }

    @Override
    public long V() {
        return player.V();
    }

    @Override
    public void W0() {
        player.W0();
    }

    @Override
    public void X(@NonNull i0_2 i0_2Var) {
        player.X(i0_2Var);
    }

    @Override
    public void Y(int i, long j) {
        player.Y(i, j);
    }

    @Override
    public boolean Y0() {
        return player.Y0();
    }

    @Override
    @NonNull
    public T_2.b_2 Z() {
        return player.Z();
    }

    @Override
    public int a() {
        return player.a();
    }

    @Override
    public boolean a0() {
        return player.a0();
    }

    @Override
    public int a1() {
        return player.a1();
    }

    @Override
    public boolean b() {
        return player.b();
    }

    @Override
    public void b0(boolean z) {
        player.b0(z);
    }

    @Override
    public void c(@NonNull S_2 s_2) {
        player.c(s_2);
    }

    @Override
    public long c0() {
        return player.c0();
    }

    @Override
    public int c1() {
        return player.c1();
    }

    @Override
    @NonNull
    public S_2 d() {
        return player.d();
    }

    @Override
    public long d0() {
        return player.d0();
    }
    
    public final void addAnalyticsListener(@NonNull Y2.c_2 listener) {
        // The listener is handed straight to the ExoPlayer, and this class keeps no reference to
        // it.
        player.e(listener);
    }

    @Override
    public int e0() {
        return player.e0();
    }

    @Override
    public void f() {
        player.f();
    }

    @Override
    public void f0(@Nullable TextureView textureView) {
        player.f0(textureView);
    }

    @Override
    public void f1() {
        player.f1();
    }

    @Override
    public void g(float v) {
        player.g(v);
    }

    @Override
    public void g0(@NonNull E_2 e_2, boolean z) {
        player.g0(e_2, z);
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void h() {
        player.h();
    }

    @Override
    @NonNull
    public s0_2 h0() {
        return player.h0();
    }

    @Override
    public void i(int i) {
        player.i(i);
    }

    @Override
    @NonNull
    public N2.c_2 i0() {
        return player.i0();
    }

    @Override
    public int j() {
        return player.j();
    }

    @Override
    @NonNull
    public p_2 j0() {
        return player.j0();
    }

    @Override
    @Nullable
    public Object j1() {
        return player.j1();
    }

    @Override
    public void k(int i, int i2, @NonNull List<E_2> list) {
        player.k(i, i2, list);
    }

    @Override
    public void k0(@NonNull E_2 e_2, long j) {
        player.k0(e_2, j);
    }

    @Override
    @Nullable
    public Q_2 l() {
        return player.l();
    }

    @Override
    public void l0(int i, int i2) {
        player.l0(i, i2);
    }

    @Override
    public void m(int i, @NonNull E_2 e_2) {
        player.m(i, e_2);
    }

    @Override
    public boolean m0() {
        return player.m0();
    }

    @Override
    public void n(long j) {
        player.n(j);
    }

    @Override
    public int n0() {
        return player.n0();
    }

    @Override
    public void o(float v) {
        player.o(v);
    }

    @Override
    public void o0(@NonNull T_2.d_2 d_2Var) {
        player.o0(d_2Var);
    }

    @Override
    public boolean o2() {
        return player.o2();
    }

    @Override
    public void p(@Nullable Surface surface) {
        player.p(surface);
    }

    @Override
    public void p0(@NonNull List<E_2> list, int i, long l) {
        player.p0(list, i, l);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean q() {
        return player.q();
    }

    @Override
    public void q0(int i) {
        player.q0(i);
    }

    @Override
    public long r() {
        return player.r();
    }

    @Override
    public long r0() {
        return player.r0();
    }

    public void release(){
        // Failures are ignored.
        try{
            // Any Throwable is swallowed, so callers get no signal whether release succeeded.
            player.release();
        }catch (Throwable t){}
    }

    @Override
    public void s(boolean z, int i) {
        player.s(z, i);
    }

    @Override
    public long s0() {
        return player.s0();
    }

    @Override
    public boolean s1(int i) {
        return player.s1(i);
    }

    @Override
    public void stop() {
        // Failures are ignored.
        try{
            // Unlike stopAndRelease, this does not call t() afterwards.
            player.stop();
        }catch (Throwable t){}
    }

    @Override
    public void t() {
        player.t();
    }

    @Override
    public void t0(int i, @NonNull List<E_2> list) {
        player.t0(i, list);
    }

    @Override
    public int u() {
        return player.u();
    }

    @Override
    public long u0() {
        return player.u0();
    }

    @Override
    public void v() {
        player.v();
    }

    @Override
    @NonNull
    public K_2 v0() {
        return player.v0();
    }

    @Override
    public void w() {
        player.w();
    }

    @Override
    public boolean w0() {
        return player.w0();
    }

    @Override
    public void x(@NonNull List<E_2> list, boolean z) {
        player.x(list, z);
    }

    @Override
    public void x0(@NonNull N2.c_2 c_2Var, boolean z) {
        player.x0(c_2Var, z);
    }

    @Override
    public boolean x1() {
        return player.x1();
    }

    @Override
    public void y() {
        player.y();
    }

    @Override
    public int y0() {
        return player.y0();
    }

    @Override
    public void z(int i) {
        player.z(i);
    }

    @Override
    public void z0(@Nullable SurfaceView surfaceView) {
        player.z0(surfaceView);
    }
}

/*
 * Supplies a decoder factory chosen by platform level: e5.g_2.b_2 on Android P and newer,
 * otherwise l_2.a_2, both built with the same arguments.
 */
package app.gif;

import android.os.Build;

import b5.k_2;

import e5.l_2;

import app.lifecycle.f_2;
import app.lifecycle.g_2;

public final class DecoderFactory implements g_2 {

    @Override
    public int a() {
        return f_2.a(this);
    }

    @Override
    public k_2.a_2 b() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return new e5.g_2.b_2(false, 1, null);

        return new l_2.a_2(false, 1, null);
    }

}

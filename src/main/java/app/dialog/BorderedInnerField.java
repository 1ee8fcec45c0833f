/*
 * Draws the framed input area of LmsTextField. It builds one modifier chain from fixed values (48,
 * a border of width 1, then 16 and 4), picks the border colour from isError and appends the
 * caller's innerModifier. Then, between composer.I() and composer.w(), it records the measure
 * policy, local map, key hash and modifier through C1_2.b and runs the wrapped innerTextField.
 * BorderedFieldContent makes a new instance for each decoration pass, and its three fields never
 * change after construction.
 */
package app.dialog;

import B0.C1_2;
import B0.m_2;
import B0.p_2;
import B0.z_2;

import K1.i_2;

import kotlin.Unit;

import androidx.compose.foundation.layout.d_2;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;

import b0.f_2;

import eg.n_2;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.I_2;

import o0.g_2;

import y0.B_2;

final class BorderedInnerField implements n_2 {
    final boolean isError;
    final Modifier innerModifier;
    final n_2 innerTextField;

    BorderedInnerField(boolean isError, Modifier innerModifier, n_2 innerTextField) {
        this.isError = isError;
        this.innerModifier = innerModifier;
        this.innerTextField = innerTextField;
    }

    public final void compose(m_2 composer, int changed) {
        // Mask 3 reads bits 0 and 1. Only the value 2, together with composer.j() returning true,
        // reaches composer.L() and returns without rebuilding.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(1435266378, changed, -1,
                    "com.example.school.module.lms.ui.view.general.LmsTextField.<anonymous>.<anonymous>.<anonymous> (LmsTextField.kt:109)");
        }
        Modifier sizedModifier = r.b(r.h(Modifier.a_5, 0.0F, 1, null), 0.0F, i_2.q(48), 1, null);
        float borderWidth = i_2.q(1);
        long borderColor;
        // The error state takes colour g() of the theme set, otherwise y(). Each branch calls
        // composer.V with its own key, and the single composer.P() after the if closes whichever
        // branch ran, so the calls stay paired.
        if (isError) {
            composer.V(1626029849);
            borderColor = B_2.a.a(composer, B_2.b).g();
        } else {
            composer.V(1626031035);
            borderColor = B_2.a.a(composer, B_2.b).y();
        }
        composer.P();
        // innerModifier is applied through .e after the border and the 16 and 4 values, so
        // anything the caller adds comes last in the chain.
        Modifier boxModifier = androidx.compose.foundation.layout.o_2.j(
                f_2.f(sizedModifier, borderWidth, borderColor, g_2.f()), i_2.q(16), i_2.q(4)).e(innerModifier);
        P0.e_2 alignment = P0.e_2.a.e();
        n_2 content = innerTextField;
        I_2 measurePolicy = d_2.g(alignment, false);
        int keyHash = B0.i_2.a(composer, 0);
        z_2 localMap = composer.s();
        Modifier materializedModifier = c_2.e(composer, boxModifier);
        o1.g_2.a_2 node = o1.g_2.x;
        Function0 factory = node.a();
        // When composer.k() returns null, B0.i_2.c() runs before composer.I().
        if (!Objects.nonNull(composer.k())) {
            B0.i_2.c();
        }
        composer.I();
        // composer.g() chooses between K(factory), which receives the constructor from node.a(),
        // and t().
        if (composer.g()) {
            composer.K(factory);
        } else {
            composer.t();
        }
        m_2 updater = C1_2.a(composer);
        C1_2.b(updater, measurePolicy, node.c());
        C1_2.b(updater, localMap, node.e());
        n_2 setKeyHash = node.b();
        // The key hash is written only when updater.g() is true or the value from updater.D()
        // differs from keyHash, so an equal stored hash costs no write.
        if (updater.g() || !kotlin.jvm.internal.Intrinsics.areEqual(updater.D(), keyHash)) {
            updater.u(keyHash);
            updater.c(keyHash, setKeyHash);
        }
        C1_2.b(updater, materializedModifier, node.d());
        androidx.compose.foundation.layout.f_2 boxScope = androidx.compose.foundation.layout.f_2.a;
        // The wrapped field runs after all four properties are set and before composer.w(), which
        // keeps it inside the group opened by composer.I().
        content.invoke(composer, 0);
        composer.w();
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object invoke(Object first, Object second) {
        compose((m_2) first, ((Number) second).intValue());
        return Unit.INSTANCE;
    }
}

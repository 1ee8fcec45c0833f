/*
 * Draws the exam start panel inside an animated visibility scope. It opens one layout node whose
 * measure policy comes from i_2.a and attaches that policy, the composition locals, the key hash
 * and the modifier to it. The children are then added in a fixed top-to-bottom order: a dashed
 * divider in the accent color, an O_2.a call sized 60, an icon in the accent color, an O_2.a call
 * sized 16, the examStartText string through w0_2.b, and an O_2.a call sized 72. The node is
 * closed by composer.w after the last child.
 */
package app.exam.master;

import B0.C1_2;
import B0.m_2;
import B0.p_2;
import B0.z_2;

import Z.e_2;

import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;

import app.dialog.DashedDividerKt;

import h0.O_2;
import h0.i_2;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import m1.I_2;

import o1.g_2;

import resources.StepColors;
import resources.StepIcons;

import theme.ColorDefaults;

import y0.B_2;
import y0.w0_2;

final class ExamStartContent implements Function3 {
    public static final ExamStartContent INSTANCE = new ExamStartContent();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        content((e_2) scope, (m_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void content(e_2 AnimatedVisibility, m_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(AnimatedVisibility, "$this$AnimatedVisibility");
        if (p_2.H()) {
            p_2.P(1371464843, changed, -1, "com.example.app.module.lms.ui.view.exam.master.ComposableSingletons$ExamMasterCourseStartScreenKt.lambda-1.<anonymous> (ExamMasterCourseStartScreen.kt:143)");
        }
        P0.e_2.b_2 horizontalAlignment = P0.e_2.a.g();
        Modifier.a_2 modifierCompanion = Modifier.a_5;
        // The measure policy is built from the alignment taken just above and is passed to the
        // node by the first C1_2.b call.
        I_2 measurePolicy = i_2.a(h0.b_2.a.f(), horizontalAlignment, composer, 48);
        int compositeKeyHash = B0.i_2.a(composer, 0);
        z_2 localMap = composer.s();
        Modifier materialized = c_2.e(composer, modifierCompanion);
        g_2.a_2 nodeCompanion = g_2.x;
        Function0 factory = nodeCompanion.a();
        // If composer.k() is null, B0.i_2.c() is called before the node is opened.
        if (!Objects.nonNull(composer.k())) {
            B0.i_2.c();
        }
        // Emits the layout node and sets its policy, locals, key hash and modifier.
        composer.I();
        // The node is built with factory only when composer.g() is true; otherwise composer.t() is
        // called, and factory is not used.
        if (composer.g()) {
            composer.K(factory);
        } else {
            composer.t();
        }
        m_2 updater = C1_2.a(composer);
        C1_2.b(updater, measurePolicy, nodeCompanion.c());
        C1_2.b(updater, localMap, nodeCompanion.e());
        Function2 setCompositeKeyHash = nodeCompanion.b();
        // The key hash is written only when g() is true or the stored value differs from
        // compositeKeyHash, so an unchanged hash is never set twice.
        if (updater.g() || !Intrinsics.areEqual(updater.D(), Integer.valueOf(compositeKeyHash))) {
            updater.u(Integer.valueOf(compositeKeyHash));
            updater.c(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
        }
        C1_2.b(updater, materialized, nodeCompanion.d());
        h0.m_2 rowScopeInstance = h0.m_2.a;
        DashedDividerKt.DashedHorizontalDivider(null, 0.0f, 0.0f, 0.0f, ColorDefaults.getAccentColor(), 0.0f, composer, 0, 47);
        // The three O_2.a calls receive sizes of 60, 16 and 72, all converted by K1.i_2.q;
        // changing one of them moves every child below it.
        O_2.a(r.i(modifierCompanion, K1.i_2.q(60)), composer, 6);
        y0.z_2.a(t1.c_2.c(StepIcons.examStartIcon, composer, 0), null, null, ColorDefaults.getAccentColor(), composer, 48, 4);
        O_2.a(r.i(modifierCompanion, K1.i_2.q(16)), composer, 6);
        w0_2.b(t1.g_2.a(StepColors.examStartText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, B_2.a.c(composer, B_2.b).k(), composer, 0, 0, 65534);
        O_2.a(r.i(modifierCompanion, K1.i_2.q(72)), composer, 6);
        // Must stay after the last child, so that every child call above sits between composer.I()
        // and this call.
        composer.w();
        if (p_2.H()) {
            p_2.O();
        }
    }
}

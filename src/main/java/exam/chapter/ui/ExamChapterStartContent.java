/*
 * Lays out the intro block of an exam-chapter start screen inside an animated visibility scope: a
 * horizontally aligned column holding a dashed divider, a gap, an icon, a gap, a message text and
 * a trailing gap. The render method emits the column node by hand. It reads the composite key hash
 * and local map, creates or reuses the node, and writes the measure policy, locals, key hash and
 * modifier through the updater. It then emits the children and closes the node with w. The
 * three-argument t entry point unboxes the flags and delegates.
 */
package exam.chapter.ui;

import B0.C1_2;
import B0.m_2;
import B0.p_2;
import B0.z_2;

import app.dialog.DashedDividerKt;

import Z.e_2;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import eg.n_2;
import eg.o_2;

import kotlin.jvm.internal.Intrinsics;

import h0.O_2;
import h0.i_2;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.I_2;

import o1.g_2;

import theme.ColorDefaults;

import resources.StepIcons;
import resources.StepStrings;

import y0.B_2;
import y0.w0_2;

final class ExamChapterStartContent implements o_2 {
    public static final ExamChapterStartContent INSTANCE = new ExamChapterStartContent();

    ExamChapterStartContent() {
    }

    public final void renderStartContent(e_2 animatedVisibilityScope, m_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(animatedVisibilityScope, "$this$AnimatedVisibility");
        if (p_2.H()) {
            p_2.P(-1889439394, changed, -1, "com.norletor.mahak.module.lms.ui.view.exam.chapter.ComposableSingletons$ExamChapterStartScreenKt.lambda-1.<anonymous> (ExamChapterStartScreen.kt:143)");
        }
        P0.e_2.b_2 horizontalAlignment = P0.e_2.a.g();
        Modifier.Companion companion = Modifier.Companion;
        I_2 measurePolicy = i_2.a(h0.b_2.a.f(), horizontalAlignment, composer, 48);
        int compositeKeyHash = B0.i_2.a(composer, 0);
        z_2 localMap = composer.s();
        Modifier modifier = ComposedModifierKt.e(composer, companion);
        g_2.a_2 nodeCompanion = g_2.x;
        Function0 constructor = nodeCompanion.a();
        // An applier must be present before a node is emitted; B0.i_2.c is called when k returns
        // null.
        if (!Objects.nonNull(composer.k())) {
            B0.i_2.c();
        }
        // Emits the column layout node, creating it on first composition
        composer.I();
        // The node is built from constructor only while the composer is inserting; otherwise the
        // existing node is reused through t.
        if (composer.g()) {
            composer.K(constructor);
        } else {
            composer.t();
        }
        m_2 updater = C1_2.a(composer);
        C1_2.b(updater, measurePolicy, nodeCompanion.c());
        C1_2.b(updater, localMap, nodeCompanion.e());
        n_2 setKeyHash = nodeCompanion.b();
        // The key hash is written only when inserting or when the stored value differs, so a
        // recomposition with an unchanged hash skips this write.
        if (updater.g() || !Intrinsics.areEqual(updater.D(), compositeKeyHash)) {
            updater.u(compositeKeyHash);
            updater.c(compositeKeyHash, setKeyHash);
        }
        C1_2.b(updater, modifier, nodeCompanion.d());
        h0.m_2 columnScope = h0.m_2.a;
        // Children are emitted in this order: divider, 60 gap, icon, 16 gap, message, 72 gap;
        // reordering these calls reorders the stack.
        DashedDividerKt.DashedHorizontalDivider$default(null, 0.0F, 0.0F, 0.0F, ColorDefaults.getDefaultColor(), 0.0F, composer, 0, 47);
        O_2.a(SizeKt.i(companion, K1.i_2.q(60)), composer, 6);
        // The icon uses the same default color as the divider.
        y0.z_2.a(t1.c_2.c(StepIcons.examStartIcon, composer, 0), null, null, ColorDefaults.getDefaultColor(), composer, 48, 4);
        O_2.a(SizeKt.i(companion, K1.i_2.q(16)), composer, 6);
        // Only the message string and the style read from B_2 are supplied; every other argument
        // is left at a placeholder value.
        w0_2.b(t1.g_2.a(StepStrings.examStartMessage, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                B_2.a.c(composer, B_2.b).k(), composer, 0, 0, 65534);
        O_2.a(SizeKt.i(companion, K1.i_2.q(72)), composer, 6);
        composer.w();
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object t(Object obj, Object obj2, Object obj3) {
        // Unboxes the flags and returns Unit to match the generic three-argument interface.
        renderStartContent((e_2) obj, (m_2) obj2, ((Number) obj3).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Composes the badge that getLambda1 of LessonScreenSingletons returns, wrapped under key
 * -1983821086. It is a 30dp layout node whose modifier gets the theme's a() background and a
 * CornerShapeFactoryKt shape, and it holds the lessonBadge icon. Content builds the modifier,
 * creates or reuses the node, writes its measure policy, locals, key hash and modifier through
 * Updater, then emits the icon. invoke adapts the Function2 call to Content.
 */
package app.course;

import B0.ComposablesKt;
import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalMap;
import B0.Updater;
import K1.Dp;
import P0.Alignment;
import Pf.Unit;
import app.res.Drawables;
import app.shape.CornerShapeFactoryKt;
import androidx.compose.foundation.b_2;
import androidx.compose.foundation.layout.d_2;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;
import eg.Function2;
import fg.Intrinsics;
import java.util.Objects;
import kotlin.jvm.functions.Function0;
import m1.MeasurePolicy;
import o1.ComposeUiNode;
import y0.MaterialTheme;

/**
 * Draws a fixed 30dp box holding the lessonBadge icon tinted with the theme's p() color. Only the
 * drawable and that color differ from LessonBadgeAltIcon.
 */
final class LessonBadgeIcon implements Function2 {
    public static final LessonBadgeIcon INSTANCE = new LessonBadgeIcon();

    LessonBadgeIcon() {
    }

    public final void Content(Composer composer, int changed) {
        // When the low two bits of changed are 2 and composer.j() returns true, the method calls
        // composer.L() and stops; otherwise the whole body runs.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-1983821086, changed, -1, "com.norletor.mahak.module.lms.ui.view.course.ComposableSingletons$LessonScreenKt.lambda-1.<anonymous> (LessonScreen.kt:418)");
        }
        // 30dp box with a rounded background that holds a tinted icon
        Modifier modifier = r.r(Modifier.a_5, Dp.q(30));
        MaterialTheme theme = MaterialTheme.a;
        int stable = MaterialTheme.b;
        Modifier paddedModifier = b_2.c(modifier, theme.a(composer, stable).a(), CornerShapeFactoryKt.b(0, 0.0F, 3, null));
        MeasurePolicy measurePolicy = d_2.g(Alignment.a.e(), false);
        int compositeKeyHash = ComposablesKt.a(composer, 0);
        CompositionLocalMap localMap = composer.s();
        Modifier materializedModifier = c_2.e(composer, paddedModifier);
        ComposeUiNode.Companion companion = ComposeUiNode.x;
        Function0 constructor = companion.a();
        if (!Objects.nonNull(composer.k())) {
            ComposablesKt.c();
        }
        composer.I();
        if (composer.g()) {
            composer.K(constructor);
        } else {
            composer.t();
        }
        Composer composer2 = Updater.a(composer);
        Updater.b(composer2, measurePolicy, companion.c());
        Updater.b(composer2, localMap, companion.e());
        Function2 block = companion.b();
        // The key hash is stored through u and c only when composer2.g() is true or
        // Intrinsics.d(D(), hash) returns false; when neither holds, this block writes nothing.
        if (composer2.g() || !Intrinsics.d(composer2.D(), Integer.valueOf(compositeKeyHash))) {
            composer2.u(Integer.valueOf(compositeKeyHash));
            composer2.c(Integer.valueOf(compositeKeyHash), block);
        }
        Updater.b(composer2, materializedModifier, companion.d());
        androidx.compose.foundation.layout.f_2 boxScopeInstance = androidx.compose.foundation.layout.f_2.a;
        y0.z_2.a(t1.c_2.c(Drawables.lessonBadge, composer, 0), null, null, theme.a(composer, stable).p(), composer, 48, 4);
        composer.w();
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Any caller must pass a Composer and a Number for the casts to succeed; a null p2 fails
        // at intValue().
        Content((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}

/*
 * Supplies a content block that emits nothing: besides the argument check, content only makes the
 * ComposerKt.H-guarded trace calls under key -1165614632. PlayLecturePortraitSingletons wraps the
 * shared INSTANCE as lambda1 under that same key.
 */
package player.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import h0.C_2;

final class EmptyScaffoldBody implements Function3 {
    public static final EmptyScaffoldBody INSTANCE = new EmptyScaffoldBody();

    public final void content(C_2 it, Composer composer, int i) {
        Intrinsics.i(it, "it");
        // This is the same bit test as the slider thumbs: i = 16 passes it, while 0 and 17 do not.
        if ((i & 17) == 16 && composer.j()) {
            composer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(-1165614632, i, -1, "com.example.learning.module.lms.ui.view.player.ComposableSingletons$PlayLecturePortraitUIKt.lambda-1.<anonymous> (PlayLecturePortraitUI.kt:166)");
            }

            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
    }

    @Override
    public Object invoke(Object it, Object composer, Object i) {
        content((C_2) it, (Composer) composer, ((Number) i).intValue());
        return Unit.INSTANCE;
    }
}

/*
 * Builds a fixed preview of the weblog details screen from a sample weblog, an Idle fetch state
 * and callbacks that do nothing. invoke unboxes the Function2 arguments and hands them to content.
 * content creates each argument only when the composer returns the Empty marker, then hands it
 * back to the composer, so later passes reuse the same state and callback objects. The trace start
 * and end calls share one guard and must stay paired.
 */
package app.ui.weblog;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import com.norletor.mahak.core.data.model.FetchState;
import com.norletor.mahak.core.data.model.Weblog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

final class DetailsContent implements Function2 {
    public static final DetailsContent INSTANCE = new DetailsContent();

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The flags arrive boxed as a Number and are turned into an int before content reads their
        // bits.
        content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    // Renders the details screen with Weblog.SIMPLE, an idle fetch state and no-op callbacks.
    public final void content(Composer $composer, int $changed) {
        // Returns early without emitting the screen when the low two bits of $changed equal 2 and
        // the composer check also passes; for example $changed 6 gives 6 & 3 = 2.
        if (($changed & 3) == 2 && $composer.j()) {
            $composer.L();
            return;
        }
        if (ComposerKt.H()) {
            // The key 1515373016 matches the one WeblogDetailsComposables uses when wrapping this
            // instance.
            ComposerKt.traceEventStart(1515373016, $changed, -1, "com.norletor.mahak.core.ui.weblog.ComposableSingletons$WeblogDetailsScreenKt.lambda-2.<anonymous> (WeblogDetailsScreen.kt:184)");
        }
        $composer.V(-1231354017);
        Object objD = $composer.D();
        if (objD == Composer.Companion.getEmpty()) {
            // The state starts as Idle and is created only once, so the screen keeps seeing the
            // same state object across passes.
            objD = SnapshotStateKt.k(new FetchState.Idle(), null, 2, null);
            $composer.u(objD);
        }
        MutableState fetchState$delegate = (MutableState) objD;
        $composer.P();
        Weblog weblog = Weblog.Companion.getSIMPLE();
        $composer.V(-1231350809);
        Object objD2 = $composer.D();
        if (objD2 == Composer.Companion.getEmpty()) {
            // Stored once in the composer and reused afterwards; the string it receives is checked
            // and otherwise ignored.
            objD2 = (Function1) it -> {
                noop$lambda$1((String) it);
                return Unit.INSTANCE;
            };
            $composer.u(objD2);
        }
        Function1<? super String, Unit> function1 = (Function1) objD2;
        $composer.P();
        $composer.V(-1231350681);
        Object objD3 = $composer.D();
        if (objD3 == Composer.Companion.getEmpty()) {
            // The two weblog callbacks are cached in separate slots, so each keeps its own
            // identity across passes.
            objD3 = (Function1) it2 -> {
                noop$lambda$3((Weblog) it2);
                return Unit.INSTANCE;
            };
            $composer.u(objD3);
        }
        $composer.P();
        $composer.V(-1231350553);
        Object objD4 = $composer.D();
        if (objD4 == Composer.Companion.getEmpty()) {
            objD4 = (Function1) it3 -> {
                noop$lambda$4((Weblog) it3);
                return Unit.INSTANCE;
            };
            $composer.u(objD4);
        }
        $composer.P();
        $composer.V(-1231350073);
        Object objD5 = $composer.D();
        if (objD5 == Composer.Companion.getEmpty()) {
            objD5 = (Function0) DetailsContent::content$lambda$7;
            $composer.u(objD5);
        }
        $composer.P();
        // Arguments go in the order: string callback, two weblog callbacks, fetch state, then the
        // no-argument callback; 224688 is passed unchanged as the flags value.
        WeblogDetailsScreenKt.WeblogDetailsScreen(weblog, function1, (Function1) objD3, (Function1) objD4, fetchState$delegate, (Function0) objD5, $composer, 224688);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    private static final Unit noop$lambda$1(String it) {
        Intrinsics.i(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit noop$lambda$3(Weblog it) {
        Intrinsics.i(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit noop$lambda$4(Weblog it) {
        Intrinsics.i(it, "it");
        return Unit.INSTANCE;
    }

    /**
     * Backs the no-argument callback and returns Unit with no other effect.
     */
    private static final Unit content$lambda$7() {
        return Unit.INSTANCE;
    }
}

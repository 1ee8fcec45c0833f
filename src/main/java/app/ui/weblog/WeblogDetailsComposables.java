/*
 * Keeps two composable lambda singletons, one wrapping FadeContent and one wrapping
 * DetailsContent. Each is created in the static block with the same key its body passes to
 * traceEventStart.
 */
package app.ui.weblog;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class WeblogDetailsComposables {
    public static final WeblogDetailsComposables INSTANCE = new WeblogDetailsComposables();

    /**
     * Assigned in the static block, so getFadeContent returns the same wrapped instance on every
     * call.
     */
    private static Function3 fadeContent;

    private static Function2 detailsContent;

    static {
        fadeContent = ComposableLambdaKt.composableLambdaInstance(-1064344049, false, FadeContent.INSTANCE);
        detailsContent = ComposableLambdaKt.composableLambdaInstance(1515373016, false, DetailsContent.INSTANCE);
    }

    public final Function3 getFadeContent() {
        return fadeContent;
    }

}

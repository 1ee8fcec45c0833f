/*
 * Outer composable body of the adult-check sheet: it wraps ParentalInnerContent in AppTheme and
 * passes along the sheet builder and action it was built with. invoke unboxes the second argument
 * and forwards both arguments to content.
 */
package app.media;

import B0.Composer;
import B0.ComposerKt;

import J0.ComposableLambdaKt;

import Pf.Unit;

import app.ui.theme.AppThemeKt;

import com.norletor.mahak.core.ui.dialog.SheetDialog;

import eg.n_2;

import kotlin.jvm.functions.Function0;

final class ParentalContent implements n_2 {
    final SheetDialog.SheetBuilder sheetBuilder;
    final Function0 action;

    ParentalContent(SheetDialog.SheetBuilder sheetDialog, Function0 action) {
        this.sheetBuilder = sheetDialog;
        this.action = action;
    }

    public final void content(Composer composer, int i) {
        // The body runs unless the low two bits of i equal 2 and composer.j() returns true; e.g. i
        // = 6 has low bits 2, while i = 1 has low bits 1 and always runs the body.
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            // Trace start and end are both gated on ComposerKt.H(), so they occur as a pair.
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(1108277029, i, -1, "com.norletor.mahak.view.general.doWithAdultCheck.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ExtParental.kt:29)");
            }

            // The inner lambda's key 1936540236 matches the trace key in
            // ParentalInnerContent.content.
            AppThemeKt.AppTheme(false, false, null, false, ComposableLambdaKt.rememberComposableLambda(1936540236, true, new ParentalInnerContent(this.sheetBuilder, this.action), composer, 54), composer, 24576, 15);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }

        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        this.content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}

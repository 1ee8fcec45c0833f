/*
 * Innermost content of the adult-check sheet: it renders checkAdultLayout with a callback that
 * always hides the sheet and runs the action only on a true result. The callback is kept through
 * the composer and built again only when the builder or action reports a change, or when nothing
 * usable is stored yet. Each rebuilt lambda captures the current builder and action, so a stale
 * callback cannot act on an old sheet.
 */
package app.media;

import B0.Composer;
import B0.ComposerKt;

import Pf.Unit;

import com.norletor.mahak.core.ui.dialog.SheetDialog;

import eg.n_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class ParentalInnerContent implements n_2 {
    final SheetDialog.SheetBuilder sheetBuilder;
    final Function0 action;

    ParentalInnerContent(SheetDialog.SheetBuilder sheetDialog, Function0 action) {
        this.sheetBuilder = sheetDialog;
        this.action = action;
    }

    public final void content(Composer composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(1936540236, i, -1, "com.norletor.mahak.view.general.doWithAdultCheck.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ExtParental.kt:30)");
            }

            composer.V(643760992);
            // The non-short-circuit | calls both F and U on every pass, whatever the first one
            // returns.
            boolean changed = composer.F(this.sheetBuilder) | composer.U(this.action);
            SheetDialog.SheetBuilder builder = this.sheetBuilder;
            Function0 onConfirmed = this.action;
            Object remembered = composer.D();
            // When neither check reports a change and composer.D() returned something other than
            // Composer.a.a(), the stored lambda is reused as is.
            if (changed || remembered == Composer.a.a()) {
                remembered = (Function1) (given -> onCheckedChanged(builder, onConfirmed, (Boolean) given));
                composer.u(remembered);
            }

            composer.P();
            // The Boolean that checkAdultLayout passes to this callback decides whether the action
            // runs.
            CheckAdultSheetKt.checkAdultLayout((Function1) remembered, composer, 0);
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

    /**
     * The sheet is hidden in both cases; e.g. false only closes it. A null Boolean from the lambda
     * would throw NullPointerException when it is unboxed into it.
     */
    private static final Unit onCheckedChanged(SheetDialog.SheetBuilder sheetBuilder, Function0 action, boolean it) {
        sheetBuilder.hideSheet();
        if (it) {
            action.invoke();
        }

        return Unit.INSTANCE;
    }
}

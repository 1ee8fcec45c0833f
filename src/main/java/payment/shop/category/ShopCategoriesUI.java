/*
 * render obtains a composer from i(1604121413) and then either calls L() or runs a body that emits
 * nothing beyond the H()-guarded P and O calls. Afterwards it hands the scope returned by l() a
 * lambda that calls render again through renderAt.
 */
package payment.shop.category;

import B0.Composer;
import B0.ComposerKt;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;

import Pf.Unit;

public abstract class ShopCategoriesUI {
    public static final void render(Composer composer, int changed) {
        Composer restartComposer = composer.i(1604121413);
        // Here the whole flags value must be 0, not just its low bits as in the content objects,
        // before j() is consulted.
        if (changed == 0 && restartComposer.j()) {
            restartComposer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(1604121413, changed, -1, "com.norletor.mahak.module.payment.ui.view.physical.category.ShopCategoriesUI (ShopCategoriesUI.kt:10)");
            }
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        ScopeUpdateScope scope = restartComposer.l();
        if (scope != null) {
            // The lambda ignores its own flags argument and rebuilds flags from the captured
            // changed.
            scope.a((composerArg, changedArg) -> renderAt(changed, (Composer) composerArg, (Integer) changedArg));
        }
    }

    private static final Unit renderAt(int changed, Composer composer, int recomposeChanged) {
        // changed | 1 sets the lowest bit before RecomposeScopeImplKt.a is applied; for example,
        // changed 0 becomes 1.
        render(composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.a;
    } 
}

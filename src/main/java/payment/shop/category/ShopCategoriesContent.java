/*
 * Composable body kept as one stateless shared instance. invoke unboxes the composer and change
 * flags and calls compose. compose renders ShopCategoriesUI with zero flags, and brackets that
 * call with ComposerKt.P and ComposerKt.O when ComposerKt.H() returns true.
 */
package payment.shop.category;

import B0.Composer;
import B0.ComposerKt;

import Pf.Unit;

import eg.Function2;

final class ShopCategoriesContent implements Function2 {
    public static final ShopCategoriesContent INSTANCE = new ShopCategoriesContent();

    public final void compose(Composer composer, int changed) {
        // changed & 3 keeps the low two bits. Only when they equal 2 and composer.j() is true does
        // it call L() and return without rendering.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-407089461, changed, -1, "com.norletor.mahak.module.payment.ui.view.physical.category.ComposableSingletons$FragmentShopCategoriesKt.lambda-1.<anonymous> (FragmentShopCategories.kt:21)");
        }
        ShopCategoriesUI.render(composer, 0);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        compose((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.a;
    }
}

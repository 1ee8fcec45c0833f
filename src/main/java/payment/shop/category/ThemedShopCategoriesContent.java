/*
 * Wraps the shop category content in the payment theme. compose passes lambda1 from
 * ShopCategoriesSingletons to ThemeKt.paymentTheme. Together they form a chain from this themed
 * content to ShopCategoriesContent and on to ShopCategoriesUI.
 */
package payment.shop.category;

import B0.Composer;
import B0.ComposerKt;

import Pf.Unit;

import app.payment.theme.ThemeKt;

import eg.Function2;

final class ThemedShopCategoriesContent implements Function2 {
    public static final ThemedShopCategoriesContent INSTANCE = new ThemedShopCategoriesContent();

    public final void compose(Composer composer, int changed) {
        // Same early return as the unthemed content: the low two bits of changed must equal 2 and
        // composer.j() must be true.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(1871794398, changed, -1, "com.norletor.mahak.module.payment.ui.view.physical.category.ComposableSingletons$FragmentShopCategoriesKt.lambda-2.<anonymous> (FragmentShopCategories.kt:20)");
        }
        // The content lambda is read from the singleton rather than created here, so every pass
        // hands the theme the same lambda instance. The flags and the numbers 3072 and 7 are
        // passed as they stand.
        ThemeKt.paymentTheme(false, false, false, ShopCategoriesSingletons.INSTANCE.getLambda1(), composer, 3072, 7);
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

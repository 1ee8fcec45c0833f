/*
 * Holds two composable lambdas created once when the class loads. Each uses the same key its
 * content object passes to ComposerKt.P. lambda2 wraps the themed content, whose body reads
 * lambda1 back through getLambda1.
 */
package payment.shop.category;

import J0.ComposableLambdaKt;
import eg.Function2;

public final class ShopCategoriesSingletons {
    public static final ShopCategoriesSingletons INSTANCE = new ShopCategoriesSingletons();
    private static Function2 lambda1 = ComposableLambdaKt.b(-407089461, false, ShopCategoriesContent.INSTANCE);
    private static Function2 lambda2 = ComposableLambdaKt.b(1871794398, false, ThemedShopCategoriesContent.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() { return lambda2; }
}

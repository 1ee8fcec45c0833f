/*
 * At class load, builds one n_2 that wraps DiscountSheetTitleContent.INSTANCE through
 * ComposableLambdaKt.b; getTitleContent returns that same object.
 */
package app.payment;

import eg.n_2;

import J0.ComposableLambdaKt;

public final class DiscountSheetSingletons {

    public static final DiscountSheetSingletons INSTANCE = new DiscountSheetSingletons();

    private static n_2 titleContent = ComposableLambdaKt.b(-193750086, false, DiscountSheetTitleContent.INSTANCE);

    public final n_2 getTitleContent() {
        return titleContent;
    }
}

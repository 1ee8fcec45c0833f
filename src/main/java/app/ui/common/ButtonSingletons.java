/*
 * Keeps one shared n_2 per button icon slot, each made by d_2.b from a stateless renderer's
 * INSTANCE with the same integer key that renderer passes to p_2.P. The getters only read these
 * static fields, so every caller gets the same instance.
 */
package app.ui.common;

import J0.d_2;

import eg.n_2;

/**
 * Eight lambdas are built at class load. The TextButton getters return lambda1 and lambda2, the
 * OutlinedTextButton getters return 3 and 4, and the TextButtonSmall getters return 5 and 6.
 */
public final class ButtonSingletons {
    public static final ButtonSingletons INSTANCE = new ButtonSingletons();
    private static n_2 lambda1 = d_2.b(1498233165, false, TextButtonDefaultLeadingIcon.INSTANCE);
    /**
     * -868097460 matches the key TextButtonDefaultTrailingIcon passes to p_2.P; the keys for
     * lambda3, lambda6, lambda7 and lambda8 match their shown renderers in the same way.
     */
    private static n_2 lambda2 = d_2.b(-868097460, false, TextButtonDefaultTrailingIcon.INSTANCE);
    private static n_2 lambda3 = d_2.b(-1559429932, false, OutlinedTextButtonDefaultLeadingIcon.INSTANCE);
    private static n_2 lambda4 = d_2.b(1514830739, false, OutlinedTextButtonDefaultTrailingIcon.INSTANCE);
    private static n_2 lambda5 = d_2.b(-52948800, false, TextButtonSmallDefaultLeadingIcon.INSTANCE);
    private static n_2 lambda6 = d_2.b(-1548734687, false, TextButtonSmallDefaultTrailingIcon.INSTANCE);
    private static n_2 lambda7 = d_2.b(1599210571, false, ButtonLambda7.INSTANCE);
    private static n_2 lambda8 = d_2.b(-289348372, false, ButtonLambda8.INSTANCE);

    /**
     * Returns the stored static field set at class load, so no object is built per call.
     */
    public final n_2 textButtonLeadingIcon() {
        return lambda1;
    }

    public final n_2 textButtonTrailingIcon() {
        return lambda2;
    }

    public final n_2 outlinedTextButtonLeadingIcon() {
        return lambda3;
    }

    public final n_2 outlinedTextButtonTrailingIcon() {
        return lambda4;
    }

    public final n_2 textButtonSmallLeadingIcon() {
        return lambda5;
    }

    public final n_2 textButtonSmallTrailingIcon() {
        return lambda6;
    }
}

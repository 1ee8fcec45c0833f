/*
 * Keeps one FieldLambda, wrapped once by d_2.b under key -2134573561 at class load, for its
 * getter.
 */
package app.ui.common;

import J0.d_2;

import eg.n_2;

public final class FieldSingletons {
    public static final FieldSingletons INSTANCE = new FieldSingletons();

    private static n_2 content = d_2.b(-2134573561, false, FieldLambda.INSTANCE);

    public final n_2 getContent$core_android_release() {
        return content;
    }
}

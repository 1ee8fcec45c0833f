/*
 * Keeps one ToolbarLambda, wrapped once by d_2.b under key 920302926 at class load, for its
 * getter.
 */
package app.ui.common;

import J0.d_2;

import eg.o_2;

public final class ToolbarSingletons {
    public static final ToolbarSingletons INSTANCE = new ToolbarSingletons();

    private static o_2 content = d_2.b(920302926, false, ToolbarLambda.INSTANCE);

    public final o_2 getContent$core_android_release() {
        return content;
    }
}

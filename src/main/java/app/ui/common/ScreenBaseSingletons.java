/*
 * Keeps one ScreenBaseLambda, wrapped once by d_2.b under key -389698877 at class load, for its
 * getter.
 */
package app.ui.common;

import J0.d_2;

import eg.o_2;

public final class ScreenBaseSingletons {
    public static final ScreenBaseSingletons INSTANCE = new ScreenBaseSingletons();

    private static o_2 content = d_2.b(-389698877, false, ScreenBaseLambda.INSTANCE);

    public final o_2 getContent$core_android_release() {
        return content;
    }
}

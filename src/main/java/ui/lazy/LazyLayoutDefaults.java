/*
 * Holds one float computed once at class load and read through getOneDp.
 */
package ui.lazy;

public abstract class LazyLayoutDefaults {
    private static final float oneDp = K1.i_2.q(1);

    public static final float getOneDp() {
        return LazyLayoutDefaults.oneDp;
    }
}

/*
 * Singleton that holds the default corner smoothing, 0.72, which the $default factory uses.
 */
package app.shape;

public final class CornerSmoothingDefaults {
    public static final CornerSmoothingDefaults INSTANCE = new CornerSmoothingDefaults();

    private CornerSmoothingDefaults() {}

    public final float getSmoothing() {
        return 0.72F;
    }
}

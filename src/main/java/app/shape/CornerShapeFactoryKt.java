/*
 * Builds RoundedCornerShape values that give all four corners the same percent, with a $default
 * overload that fills omitted arguments the way Kotlin does.
 */
package app.shape;

public abstract class CornerShapeFactoryKt {
    /**
     * Calls o0.c_2.a once for each corner argument and stores the smoothing as given.
     */
    public static final RoundedCornerShape RoundedCornerShape(int percent, float cornerSmoothing) {
        return new RoundedCornerShape(
                o0.c_2.a(percent),
                o0.c_2.a(percent),
                o0.c_2.a(percent),
                o0.c_2.a(percent),
                cornerSmoothing);
    }

    // Bit 0 of the mask selects the default percent, bit 1 the default smoothing.
    public static RoundedCornerShape RoundedCornerShape$default(int percent, float cornerSmoothing, int mask, Object marker) {
        // For example, mask 3 yields RoundedCornerShape(100, 0.72F) whatever the arguments, and
        // mask 1 keeps the smoothing that was passed. The marker is ignored.
        return RoundedCornerShape(
                (mask & 1) != 0 ? 100 : percent,
                (mask & 2) != 0 ? CornerSmoothingDefaults.INSTANCE.getSmoothing() : cornerSmoothing);
    }
}
